/*
 * Base map activity that tracks a point on a Baidu map view and reverse-geocodes it into an
 * address result for a subclass callback. A subclass must call setmMapView, then initMap, which
 * starts location updates and listens for taps, and initGeoCoder before any lookup runs. Calling
 * setLatAndLon beforehand makes the first fix use given coordinates instead of the device
 * position. Each marker move, from a fix, a map tap or setMyLocation, ends in a reverse geocode
 * whose result recentres the map and reaches dataChanged. onDestroy releases the client, map and
 * geocoder, so both init methods must have run.
 */
package com.garlefen.smarthome.ui.device.common;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class BDMapUtilActivity extends TitleViewActivity implements
        OnGetGeoCoderResultListener {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    DataChanged dataChanged;
    /**
     * Subclasses in this package implement locationChanged to receive each successful
     * reverse-geocode result; while dataChanged is null the result is not passed on.
     */
    abstract class DataChanged {
        abstract void locationChanged(ReverseGeoCodeResult data);
    }

    public void setDataChanged(DataChanged dataChanged) {
        this.dataChanged = dataChanged;
    }

    // 定位相关
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationConfiguration.LocationMode mCurrentMode;

    private MyLocationData locData;
    private float mCurrentAccracy;
    private int mCurrentDirection = 0;
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    /**
     * True until the first handled fix, which alone animates the camera to zoom 18.
     */
    boolean isFirstLoc = true;
    private LatLng currentPt;
    GeoCoder mSearch = null;
    private double lat;
    private double lon;

    public MapView getmMapView() {
        return mMapView;
    }

    public void setmMapView(MapView mMapView) {
        this.mMapView = mMapView;
    }

    /**
     * When set, a location fix is only a trigger: the listener draws and looks up lat and lon
     * instead of the device position.
     */
    private boolean setByUser = false;

    public void init() {
        super.init();

    }

    /**
     * Takes effect only if called before the first fix is handled, because the listener
     * unregisters itself after one fix.
     */
    public void setLatAndLon(double lat, double lon) {
        setByUser = true;
        this.lat = lat;
        this.lon = lon;
    }

    protected void initMap() {
        mBaiduMap = mMapView.getMap();
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);
        // bd09ll returns Baidu latitude and longitude, the system the map draws in; the scan span
        // asks for a fix every 1000 ms, though only the first reaches the listener.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);

        mLocClient.setLocOption(option);

        mLocClient.start();
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }

            @Override
            public void onMapClick(LatLng point) {
                currentPt = point;
                updateMapState();
            }
        });

    }

    protected void initGeoCoder() {
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
    }

    protected void searchGeoCodeKey(double lat, double lon) {
        LatLng ptCenter = new LatLng(lat, lon);
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(ptCenter));
    }

    /**
     * Nothing is searched when city or address is null; a forward result only recentres the map
     * and never reaches dataChanged.
     */
    protected void searchLatLon(String city, String addr) {
        if (city != null && addr != null) {
            mSearch.geocode(new GeoCodeOption().city(city).address(addr));
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtils.showToast(getResources().getString(R.string.result_unfind));
            return;
        }
        mBaiduMap.clear();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
                .getLocation()));

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtils.showToast(getResources().getString(R.string.result_unfind));
            return;
        }
        // Overlays are cleared and the map centre moves to the result, keeping the current zoom,
        // before the subclass sees the result.
        mBaiduMap.clear();

        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
                .getLocation()));
        if (dataChanged != null) {
            dataChanged.locationChanged(result);
        }

    }

    protected void updateMapState() {
        // The tapped point becomes the location marker and the camera animates to it at zoom 18
        // before the reverse geocode starts.
        mBaiduMap.clear();
        locData = new MyLocationData.Builder().accuracy(0)
                .direction(mCurrentDirection).latitude(currentPt.latitude)
                .longitude(currentPt.longitude).build();
        mBaiduMap.setMyLocationData(locData);

        LatLng ll = new LatLng(currentPt.latitude,
                currentPt.longitude);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                .newMapStatus(builder.build()));

        // update addr
        searchGeoCodeKey(currentPt.latitude,
                currentPt.longitude);

    }

    protected void initMyLocation() {
        // mCurrentLat and mCurrentLon stay 0.0 until a device fix is handled without setByUser, so
        // an earlier call looks up the point (0, 0).
        searchGeoCodeKey(mCurrentLat, mCurrentLon);

    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Updates stop before mMapView is nulled; once it is null the listener ignores any fix
        // still delivered.
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        mSearch.destroy();
        super.onDestroy();
    }

    public void setMyLocation(double mylat, double mylon) {
        // Before initMap, mBaiduMap is null and the call does nothing; it does not move the camera
        // itself, but the reverse geocode it starts recentres the map when the result arrives.
        if (mBaiduMap != null) {
            searchGeoCodeKey(mylat, mylon);
            locData = new MyLocationData.Builder().accuracy(0)
                    .direction(mCurrentDirection).latitude(mylat)
                    .longitude(mylon).build();
            mBaiduMap.setMyLocationData(locData);
        }
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            if (setByUser) {
                // The stored coordinates are geocoded and drawn wherever the device is; for
                // example, after setLatAndLon(30.5, 114.3) the marker sits at 30.5, 114.3.
                searchGeoCodeKey(lat, lon);
                mCurrentAccracy = location.getRadius();

                locData = new MyLocationData.Builder()
                        .accuracy(0)
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(mCurrentDirection).latitude(lat)
                        .longitude(lon).build();
                mBaiduMap.setMyLocationData(locData);

                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng ll = new LatLng(lat,  lon);
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                            .newMapStatus(builder.build()));
                }
            } else {

                // Device coordinates are kept so initMyLocation can look them up later.
                mCurrentLat = location.getLatitude();
                mCurrentLon = location.getLongitude();

                searchGeoCodeKey(mCurrentLat, mCurrentLon);
                mCurrentAccracy = location.getRadius();
                locData = new MyLocationData.Builder()
                        .accuracy(0)
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(mCurrentDirection).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);

                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng ll = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                            .newMapStatus(builder.build()));
                }
            }
            // Unregistering here means this listener handles a single fix: later scans are not
            // delivered to it, so the marker does not follow the device afterwards.
            mLocClient.unRegisterLocationListener(myListener);
        }

    }
}
