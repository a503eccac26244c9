// Stand-in for the Baidu map SDK: keyword search in a city, answered on the main thread (posted)
// with up to 5 places named after the keyword, placed in the known city from their text; an
// empty keyword or an unknown city gives RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.CityTable;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final PoiResult r = new PoiResult();
        String city = CityTable.cityOf(option.city, "");
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        for (int i = 0; city != null && !keyword.isEmpty() && i < Math.min(5, option.pageCapacity); i++) {
            PoiInfo p = new PoiInfo();
            p.name = i == 0 ? keyword : keyword + "(" + (i + 1) + ")";
            p.address = city + keyword + (i + 1) + "号";
            p.city = city;
            p.location = CityTable.locate(city, p.address);
            r.pois.add(p);
        }
        if (r.pois.isEmpty()) {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) {
                listener.onGetPoiResult(r);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
