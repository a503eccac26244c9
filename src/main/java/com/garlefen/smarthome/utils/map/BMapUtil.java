/*
 * Map helpers that share no state: rendering a view into a bitmap, fitting the map camera around a
 * set of points, formatting byte counts, and converting GPS coordinates into the map's coordinate
 * system. Each method works only on its arguments.
 */
package com.garlefen.smarthome.utils.map;

import android.graphics.Bitmap;
import android.location.Location;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.List;
import java.util.Locale;

public class BMapUtil {
    public BMapUtil() {
    }

    /**
     * Measures the view with unspecified specs so it takes its natural size, lays it out at the
     * origin and returns its drawing cache. Destroying the old cache first keeps a stale image
     * from being returned, and the result is the view's own cache rather than a copy.
     */
    public static Bitmap getBitmapFromView(View view)
    {
        view.destroyDrawingCache();
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache(true);
        return bitmap;
    }

    public static void fitPoints(List<LatLng> points,BaiduMap mBaiduMap) {
        // The sentinels lie far outside valid degrees, so the first point replaces each one.
        // mostEast keeps the smallest longitude and mostWest the largest: for (30,120) and
        // (31,121) the corners are (30,121) and (31,120), and the builder still spans latitudes 30
        // to 31 and longitudes 120 to 121. An empty list leaves the sentinels as the corners.
        double mostNorth = -90e6;
        double mostEast = 180e6;
        double mostSourth = 90e6;
        double mostWest = -180e6;
        for (LatLng point : points) {
            mostNorth = Math.max(mostNorth, point.latitude);
            mostEast = Math.min(mostEast, point.longitude);
            mostSourth = Math.min(mostSourth, point.latitude);
            mostWest = Math.max(mostWest, point.longitude);
        }
        LatLng southwest = new LatLng(mostSourth, mostWest);
        LatLng northest = new LatLng(mostNorth, mostEast);
        LatLngBounds bounds = new LatLngBounds.Builder().include(southwest)
                .include(northest).build();
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
        mBaiduMap.animateMapStatus(u);
    }

    public static String formatDataSize(int size) {
        String ret = "";
        // Below 1 MiB the size is shown in whole kilobytes by integer division, so 1500 gives "1K"
        // and 512 gives "0K"; 1,572,864 gives "1.5M".
        if (size < (1024 * 1024)) {
            ret = String.format(Locale.getDefault(), "%dK", size / 1024);
        } else {
            ret = String.format(Locale.getDefault(), "%.1fM", size / (1024 * 1024.0));
        }
        return ret;
    }

    /**
     * Null in, null out; otherwise the location is read as GPS coordinates and converted with the
     * SDK converter.
     */
    public static LatLng GPSToBaiduMapGPS(Location location){
        if (location == null){
            return null;
        }else {
            CoordinateConverter converter  = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            LatLng sourceLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            converter.coord(sourceLatLng);
            return converter.convert();
        }
    }

    public static LatLng GPSToBaiduMapGPS(LatLng latLng){
        if (latLng == null){
            return null;
        }else {
            CoordinateConverter converter  = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(latLng);
            return converter.convert();
        }
    }
}
