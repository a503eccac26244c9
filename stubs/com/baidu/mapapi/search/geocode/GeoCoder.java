// Stand-in for the Baidu map SDK: geocoding answered on the main thread (posted). A point gets
// the known city around it (if any) and its formatted coordinates as street; an address gets a
// point derived from its text within the named known city, else RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.CityTable;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.Locale;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult r = new ReverseGeoCodeResult();
        ReverseGeoCodeResult.AddressComponent a = new ReverseGeoCodeResult.AddressComponent();
        String[] city = CityTable.near(option.location);
        if (city != null) {
            a.province = city[0];
            a.city = city[1];
        }
        a.street = String.format(Locale.US, "%.6f,%.6f", option.location.latitude, option.location.longitude);
        r.location = option.location;
        r.addressDetail = a;
        r.address = (a.province.equals(a.city) ? "" : a.province) + a.city + a.street;
        PoiInfo poi = new PoiInfo();
        poi.name = poi.address = r.address;
        poi.city = a.city;
        poi.location = r.location;
        r.poiList = Collections.singletonList(poi);
        post(() -> listener.onGetReverseGeoCodeResult(r));
        return true;
    }

    public boolean geocode(GeoCodeOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final GeoCodeResult r = new GeoCodeResult();
        r.location = CityTable.locate(option.city, option.address);
        if (r.location == null) {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        post(() -> listener.onGetGeoCodeResult(r));
        return true;
    }

    private void post(final Runnable answer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) {
                answer.run();
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
