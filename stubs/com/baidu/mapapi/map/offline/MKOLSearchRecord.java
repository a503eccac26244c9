// Stand-in for the Baidu map SDK: a city offered as an offline map package.
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    /** Package size in bytes. */
    public int size;
}
