// Stand-in for the Baidu map SDK: input suggestions; the code only creates and destroys it.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void destroy() {
    }
}
