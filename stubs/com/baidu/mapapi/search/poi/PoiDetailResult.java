// Stand-in for the Baidu map SDK: details of one point of interest (never searched here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
