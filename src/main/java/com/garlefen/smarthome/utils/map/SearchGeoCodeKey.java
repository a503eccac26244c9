/*
 * Runs reverse geocoding: the constructor creates a GeoCoder and registers this object as its
 * result listener, and searchGeoCodeKey submits a coordinate. The result arrives later through
 * onGetReverseGeoCodeResult. Only results without an error reach the SearchGeoCodeListener; failed
 * lookups and forward geocoding results produce no callback.
 */
package com.garlefen.smarthome.utils.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class SearchGeoCodeKey implements OnGetGeoCoderResultListener {
    private SearchGeoCodeListener searchGeoCodeListener;

    GeoCoder mSearch = null;

    public SearchGeoCodeKey(SearchGeoCodeListener listener) {
        this.searchGeoCodeListener = listener;
        initGeoCoder();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult arg0) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null result, any error code or a null listener drops the result silently.
        if (result != null
                && result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (searchGeoCodeListener != null) {
                searchGeoCodeListener.onProcess(result);
            }
        }
    }

    protected void initGeoCoder() {
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(SearchGeoCodeKey.this);
    }

    /**
     * Returns at once; the address comes back asynchronously through the listener.
     */
    public void searchGeoCodeKey(double lat, double lon) {
        LatLng ptCenter = new LatLng(lat, lon);
        mSearch.reverseGeoCode((new ReverseGeoCodeOption())
                .location(ptCenter));
    }

    public interface SearchGeoCodeListener {
        public void onProcess(ReverseGeoCodeResult result);
    }
}
