/*
 * Wraps a BaiduMap with camera and overlay helpers for showing a location history. drawPath turns
 * history records into map coordinates and frames them through setZoom, which takes the bounding
 * box, picks a zoom level with getZoom and centres the map with setUserMapCenter. It then adds one
 * marker per point. drawPathLine1 and drawPathLine2 split the returned point list at an index into
 * two polylines that meet at that point. The class keeps no state besides the lazily created
 * shared instance.
 */
package com.garlefen.smarthome.utils.map;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.utils.common.ValueTransform;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.smarthome.service.service.data.WatchHistoryLocationsData;

import java.util.ArrayList;
import java.util.List;

public class MapUtil {

    public MapUtil() {
    }

    private static MapUtil railMapUtil = null;

    /**
     * Creates the instance on first call; the public constructor still allows separate instances.
     */
    public static MapUtil getInstance() {
        if (railMapUtil == null) {
            railMapUtil = new MapUtil();
        }
        return railMapUtil;
    }

    /**
     * Unlike setUserMapCenter, this does not check the map for null. The marker uses a fixed
     * location icon, cannot be dragged and sits at z-index 9, and the camera then jumps without
     * animation. The marker is returned so the caller can remove it later.
     */
    public Marker setUserMapCenterWithBitmap(BaiduMap mBaiduMap, double lat, double lon, float zoom) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.umeng_socialize_location_on);

        LatLng cenpt = new LatLng(lat, lon);

        OverlayOptions options = new MarkerOptions().position(cenpt).icon(bitmap)
                .zIndex(9).draggable(false);

        Marker marker = (Marker) (mBaiduMap.addOverlay(options));

        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(cenpt)
                .zoom(zoom)
                .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        return marker;
    }

    /**
     * Does nothing when the map is null; setMapStatus applies the centre and zoom at once.
     */
    public void setUserMapCenter(BaiduMap mBaiduMap, double lat, double lon, float zoom) {
        if (mBaiduMap != null) {
            LatLng cenpt = new LatLng(lat, lon);
            //定义地图状态
            MapStatus mMapStatus = new MapStatus.Builder()
                    .target(cenpt)
                    .zoom(zoom)
                    .build();
            //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            //改变地图状态
            mBaiduMap.setMapStatus(mMapStatusUpdate);
        }
    }



    /**
     * Same conversion as BMapUtil.GPSToBaiduMapGPS(LatLng): null in, null out.
     */
    public LatLng gpsLatLngTransForm(LatLng sourceLatLng){
        if (sourceLatLng == null){
            return null;
        }else {
            CoordinateConverter converter  = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(sourceLatLng);
            return converter.convert();
        }
    }

    /**
     * Centres on the middle of the bounding box of the non-null points. An empty list or a null
     * first element falls back to a fixed default centre at zoom 5, and a null map or list does
     * nothing.
     */
    public void setZoom(BaiduMap mBaiduMap, List<LatLng> latLonList) {
        if (mBaiduMap != null && latLonList != null) {
            if (latLonList == null || latLonList.size() <= 0 || latLonList.get(0) == null) {
                setUserMapCenter(mBaiduMap, 35.563611, 103.388611, (float) 5);
            } else {
                // Seeding from the first point lets the loop compare against real values instead
                // of sentinels.
                double maxLng = latLonList.get(0).longitude;
                double minLng = latLonList.get(0).longitude;
                double maxLat = latLonList.get(0).latitude;
                double minLat = latLonList.get(0).latitude;
                for (LatLng latLng : latLonList) {
                    if (latLng != null) {
                        if (latLng.latitude > maxLat) {
                            maxLat = latLng.latitude;
                        }
                        if (latLng.longitude > maxLng) {
                            maxLng = latLng.longitude;
                        }
                        if (latLng.latitude < minLat) {
                            minLat = latLng.latitude;
                        }
                        if (latLng.longitude < minLng) {
                            minLng = latLng.longitude;
                        }
                    }
                }
                double cenLng = (maxLng + minLng) / 2;
                double cenLat = (maxLat + minLat) / 2;
                int zoom ;
                // A one-element list uses zoom 13. The size counts null entries too, so one real
                // point plus nulls reaches getZoom with zero distance and gets zoom 21.
                if (1 == latLonList.size()) {
                    zoom = 13;
                } else {
                    zoom = getZoom(maxLng, minLng, maxLat, minLat);
                }
                setUserMapCenter(mBaiduMap, cenLat, cenLng, zoom);
            }
        }
    }

    /**
     * Same framing as the two-argument overload, except the zoom is capped at max afterwards: a
     * computed 21 with max 18 becomes 18.
     */
    public void setZoom(BaiduMap mBaiduMap, List<LatLng> latLonList,int max) {
        if (mBaiduMap != null && latLonList != null) {
            if (latLonList == null || latLonList.size() <= 0 || latLonList.get(0) == null) {
                setUserMapCenter(mBaiduMap, 35.563611, 103.388611, (float) 5);
            } else {
                double maxLng = latLonList.get(0).longitude;
                double minLng = latLonList.get(0).longitude;
                double maxLat = latLonList.get(0).latitude;
                double minLat = latLonList.get(0).latitude;
                for (LatLng latLng : latLonList) {
                    if (latLng != null) {
                        if (latLng.latitude > maxLat) {
                            maxLat = latLng.latitude;
                        }
                        if (latLng.longitude > maxLng) {
                            maxLng = latLng.longitude;
                        }
                        if (latLng.latitude < minLat) {
                            minLat = latLng.latitude;
                        }
                        if (latLng.longitude < minLng) {
                            minLng = latLng.longitude;
                        }
                    }
                }
                double cenLng = (maxLng + minLng) / 2;
                double cenLat = (maxLat + minLat) / 2;
                int zoom ;
                if (1 == latLonList.size()) {
                    zoom = 13;
                } else {
                    zoom = getZoom(maxLng, minLng, maxLat, minLat);
                }
                if (zoom > max){
                    zoom = max;
                }
                setUserMapCenter(mBaiduMap, cenLat, cenLng, zoom);
            }
        }
    }

    /**
     * Measures the diagonal of the bounding box in metres and finds the first scale entry strictly
     * greater than it; the result is 21 minus that entry's index. For 3000 m the first larger
     * entry is 5000 at index 6, giving zoom 15. A zero distance gives 21, and 2,000,000 m or more
     * falls through to 13.
     */
    private int getZoom(double maxLng, double minLng, double maxLat, double minLat) {
        int[] zoom = {50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000,
                200000, 500000, 1000000, 2000000};

        LatLng pointA = new LatLng(maxLat, maxLng);  // 纬度,经度
        LatLng pointB = new LatLng(minLat, minLng);  // 纬度,经度
        double distance = DistanceUtil.getDistance(pointA, pointB);

        for (int i = 0; i < zoom.length; i++) {
            if (zoom[i] - distance > 0) {
                return (18 - i) + 3;
            }
        }
        return 13;
    }

    /**
     * Returns null when the data or map is null, and skips records whose latitude or longitude is
     * null or blank. Each new marker is appended to markerList, which must not be null. The
     * returned list holds the converted points in record order, for the polyline helpers.
     */
    public List<LatLng> drawPath(BaiduMap mBaiduMap, List<WatchHistoryLocationsData> dataList,
                                 List<Marker> markerList,
                                 BitmapDescriptor bitmap) {
        if (dataList == null || mBaiduMap == null) {
            return null;
        }
        List<LatLng> list = new ArrayList<LatLng>();
        for (WatchHistoryLocationsData data : dataList) {
            if (data != null && data.getLatitude() != null && data.getLongitude() != null &&
                    !data.getLatitude().trim().isEmpty() && !data.getLongitude().trim().isEmpty()) {
                // The parsed value is divided by 1,000,000, so a stored 39910000 becomes 39.91.
                double lat_ = (ValueTransform.getInstance()
                        .getDoubleFromString(data.getLatitude())) / 1000000;
                double lon_ = (ValueTransform.getInstance()
                        .getDoubleFromString(data.getLongitude())) / 1000000;
                list.add(gpsLatLngTransForm(new LatLng(lat_, lon_)));
            }
        }
        // Framing runs before markers are added; with no usable records the list is empty and the
        // map shows the default view.
        setZoom(mBaiduMap, list);
        LatLng latLng;
        for (int i = 0; i < list.size(); i++) {
            latLng = list.get(i);
            if (latLng != null) {
                OverlayOptions options = new MarkerOptions().position(latLng).icon(bitmap)
                        .zIndex(9).draggable(false);
                Marker marker = (Marker) (mBaiduMap.addOverlay(options));
                markerList.add(marker);
            }
        }
        return list;
    }

    public Polyline drawPathLine1(BaiduMap mBaiduMap, List<LatLng> dataList, int index) {
        // index may equal the list size; the loop bound then stops at the last point.
        if (dataList == null || mBaiduMap == null || index < 0 || index > dataList.size()) {
            return null;
        }
        Polyline mPolyline = null;
        List<LatLng> lineList = new ArrayList<LatLng>();
        // Takes points 0 to index inclusive. With 5 points and index 2, this line covers points 0,
        // 1 and 2 while drawPathLine2 covers 2, 3 and 4, so the two meet at point 2.
        for (int i = 0; i <= index && i < dataList.size(); i++) {
            lineList.add(dataList.get(i));
        }
        // A polyline needs at least two points; otherwise null is returned and nothing is drawn.
        if (lineList.size() > 1) {
            OverlayOptions ooPolyline = new PolylineOptions().width(13)
                    .color(0xAA7EE9CD).points(lineList);
            mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
            // z-index 3 keeps the line beneath the markers drawn at 9.
            mPolyline.setZIndex(3);
        }
        return mPolyline;
    }
    public Polyline drawPathLine2(BaiduMap mBaiduMap, List<LatLng> dataList, int index) {
        if (dataList == null || mBaiduMap == null || index < 0 || index > dataList.size()) {
            return null;
        }
        Polyline mPolyline = null;
        List<LatLng> lineList = new ArrayList<LatLng>();
        // Takes points from index to the end; an index equal to the size gives no points and so
        // null.
        for (int i = index; i < dataList.size(); i++) {
            lineList.add(dataList.get(i));
        }
        if (lineList.size() > 1) {
            OverlayOptions ooPolyline = new PolylineOptions().width(13)
                    .color(0xAA999999).points(lineList);
            mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
            mPolyline.setZIndex(3);
        }
        return mPolyline;
    }

    public Marker drawPoint(BaiduMap mBaiduMap,LatLng latLng,BitmapDescriptor bitmap){
        if (mBaiduMap == null || latLng == null || bitmap == null){
            return null;
        }
        // Unlike the other markers here, this one is draggable.
        OverlayOptions options = new MarkerOptions().position(latLng).icon(bitmap)
                .zIndex(9).draggable(true);
        Marker marker = (Marker) (mBaiduMap.addOverlay(options));
        return marker;
    }

    public Circle drawPointCircle(BaiduMap mBaiduMap, LatLng latLng,int radius) {
        if (mBaiduMap == null || latLng == null){
            return null;
        }
        // Fill and stroke share one colour with different alpha, the fill far more transparent.
        // The stroke is 5 wide and radius goes straight to CircleOptions.
        OverlayOptions ooCircle = new CircleOptions().fillColor(0x2201A4F1).center(latLng)
                .stroke(new Stroke(5, 0xAA01A4F1)).radius(radius);
        Circle circle = (Circle) (mBaiduMap.addOverlay(ooCircle));
        return circle;
    }
}
