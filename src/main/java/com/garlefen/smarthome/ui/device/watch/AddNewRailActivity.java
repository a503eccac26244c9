/*
 * Lets the user place a named circular rail for the selected watch on a Baidu map, either new or
 * prefilled from intent extras, and sends it to the service with a base64 map thumbnail. init runs
 * title bar, intent, map and view setup in that order, then either restores the edited rail (when
 * an id extra exists) or asks the server for the watch's last location to centre the map. Taps on
 * the map set pointLatLng, the seek bar sets radius, and refreshPoint redraws the marker and
 * circle from those two fields. Saving recentres the map and sets the save flag; the next map
 * status change posts the add or modify call, whose callbacks report back through ViewHandler
 * messages.
 */
package com.garlefen.smarthome.ui.device.watch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.device.common.SearchLocationActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.ui.view.widget.SwitchButton;
import com.garlefen.smarthome.utils.common.Base64BitmapUtil;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.garlefen.smarthome.utils.common.ValueTransform;
import com.garlefen.smarthome.utils.map.MapUtil;
import com.garlefen.smarthome.utils.map.SearchGeoCodeKey;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.WatchLocationData;
import com.smarthome.service.service.param.WatchAddRailParam;
import com.smarthome.service.service.param.WatchModifyRailParam;
import com.smarthome.service.service.result.GeneralHttpResult;

@ContentView(R.layout.activity_watch_add_new_rail)
public class AddNewRailActivity extends TitleViewActivity {

    private final String TAG = "AddNewRailActivity";

    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;

    @ViewInject(R.id.mapView)
    private FrameLayout mapViewLayout;

    @ViewInject(R.id.edittext_rail_name)
    private EditText railNameEditText;

    @ViewInject(R.id.switchbtn_rail)
    private SwitchButton railSwitchBtn;

    @ViewInject(R.id.seekbar_radius)
    private SeekBar radiusSeekBar;

    /**
     * Created in code in initMap, and given the activity lifecycle calls in onResume, onPause and
     * onDestroy.
     */
    private TextureMapView mapView;
    private BaiduMapOptions mapOptions;

    private BaiduMap mBaiduMap;

    // 定位相关
    private LocationClient mLocClient;
    /**
     * Marker icon reused by every redraw in refreshPoint; it is built once, when the activity
     * instance is created.
     */
    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.umeng_socialize_location_on);
    private Marker marker;

    /**
     * Rail centre; null until the user taps the map or a POI, or initModify fills it from the
     * extras, and saveRail refuses to save while it is null.
     */
    private LatLng pointLatLng;
    //半径
    private int radius = 200;
    /**
     * Marker and circle are kept so refreshPoint can remove the previous drawing before adding a
     * new one, leaving at most one of each on the map.
     */
    private Circle circleMarker;

    private SearchGeoCodeKey searchGeoCodeKey;
    /**
     * City name from the latest reverse geocode; stays null until the first result arrives and is
     * passed to the search screen only when set.
     */
    private String city;

    private WatchAddRailParam param;
    private WatchModifyRailParam modifyParam;

    /**
     * Set by saveRail and consumed by the map status listener, which clears it right after posting
     * the upload, so one save press posts one request.
     */
    private boolean save = false;

    private ViewHandler viewHandler;
    /**
     * Message codes handled by ViewHandler; MODIFY_FAILED is sent for add, modify and
     * location-query failures alike.
     */
    private final int SHOW_ADD_PROGRESS = 1001;
    private final int SHOW_MODIFY_PROGRESS = 1002;
    private final int SHOW_DELETE_PROGRESS = 1003;
    private final int DIMISS_PROGRESS = 1004;
    private final int MODIFY_FAILED = 1005;
    private final int REFRESH_LOCATION_FROM_SERVER = 1006;

    private WatchLocationData watchLocationData;

    /**
     * Values read from the intent extras; lat and lon arrive as strings in millionths of a degree
     * and are stored in degrees, and init_id decides between edit and add mode.
     */
    private double init_lat;
    private double init_lon;
    private int init_radius;
    private String init_name;
    private boolean init_enable;
    private String init_id;

    /**
     * Request code that onActivityResult matches to route the search screen's result.
     */
    private final int searchReq = 2001;

    @Override
    public void init() {
        super.init();
        initTitleBar();
        initIntent();
        initMap();
        initView();
        // An id extra means an existing rail is being edited; otherwise the map is centred on the
        // watch's last reported position. initMap and initView must run first because both
        // branches use mBaiduMap and the handler.
        if (null != init_id) {
            initModify();
        } else {
            getLocation();
        }
    }

    private void initTitleBar() {
        initTitleView();
        titleBarView.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setCenterViewContent(getResources().getString(R.string.watch_security));
    }

    private void initIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("lat") && getIntent().getExtras().containsKey("lon")) {
                // Example: an extra "31234567" becomes 31.234567 degrees. Both keys must be
                // present or the coordinates stay 0.
                init_lat = ValueTransform.getInstance().getDoubleFromString(getIntent().getExtras().getString("lat")) / 1e6;
                init_lon = ValueTransform.getInstance().getDoubleFromString(getIntent().getExtras().getString("lon")) / 1e6;
            }
            if (getIntent().getExtras().containsKey("radius")) {
                // Goes straight into the radius field in initModify, so it is in the same unit the
                // seek bar mapping uses.
                init_radius = ValueTransform.getInstance().getIntFromString(getIntent().getExtras().getString("radius"));
            }
            if (getIntent().getExtras().containsKey("name")) {
                init_name = getIntent().getExtras().getString("name");
            }
            if (getIntent().getExtras().containsKey("id")) {
                init_id = getIntent().getExtras().getString("id");
            }
            if(getIntent().getExtras().containsKey("enable")) {
                // Read with getBoolean while the other extras are read with getString, so the
                // caller must put enable as a boolean.
                init_enable = getIntent().getExtras().getBoolean("enable");
            }
        }
    }

    private void initMap() {

        // Zoom buttons are turned off; the view is built in code so these options can be passed to
        // its constructor.
        mapOptions = new BaiduMapOptions().zoomControlsEnabled(false);

        mapView = new TextureMapView(this, mapOptions);

        mapViewLayout.addView(mapView);

        // 地图初始化
        mBaiduMap = mapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Fixes are requested every 1000 ms in bd09ll coordinates with GPS on; the client keeps
        // running until onDestroy stops it.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();

        // Both a plain map tap and a POI tap move the rail centre to the touched point and redraw
        // the marker and circle.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                pointLatLng = mapPoi.getPosition();
                refreshPoint();
                return false;
            }
            @Override
            public void onMapClick(LatLng latLng) {
                pointLatLng = latLng;
                refreshPoint();
            }
        });
    }

    private void initView() {

        // The handler is created here, on the thread running init, so messages sent from service
        // callbacks are handled on that thread.
        if (null == viewHandler) {
            viewHandler = new ViewHandler();
        }

        ToastUtils.showToast(getResources().getString(R.string.watch_add_new_rail_hint));
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Maps progress 0..100 (the range initModify clamps to) to a radius of 200..2000
                // with integer division; for example 50 gives 50*1800/100+200 = 1100 and 1 gives
                // 218. The radius only changes when the finger lifts, not while dragging.
                radius = seekBar.getProgress() * 1800 / 100 + 200;
                refreshPoint();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        mapViewLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                // Only the first status change after saveRail triggers an upload; the 200 ms delay
                // gives the map time to move, so the snapshot taken in addRail or modifyRail shows
                // the rail.
                if (save) {
                    //地图移动到围栏位置后延时保存
                    titleBarView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The terminal is checked when the delayed task runs; without a
                            // terminal user name the save is dropped with no message.
                            if (Service.getInstance().getTermManager().getSelectedTerminal() == null || Service.getInstance().getTermManager().getSelectedTerminal().getUserName() == null) {
                                return;
                            }
                            if (null != init_id) {
                                modifyRail();
                            } else {
                                addRail();
                            }
                        }
                    }, 200);
                    // Cleared immediately, so further status changes during the same move do not
                    // post more uploads.
                    save = false;
                }
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

            }
        });
    }

    /**
     * Restores an existing rail from the extras: draws it, zooms to 14 for radii above 1000 and 15
     * otherwise, and fills the name, switch and seek bar.
     */
    private void initModify() {
        pointLatLng = new LatLng(init_lat, init_lon);
        radius = init_radius;
        refreshPoint();
        if (radius > 1000){
            MapUtil.getInstance().setUserMapCenter(mBaiduMap, pointLatLng.latitude, pointLatLng.longitude, 14f);
        } else {
            MapUtil.getInstance().setUserMapCenter(mBaiduMap, pointLatLng.latitude, pointLatLng.longitude, 15f);
        }
        railNameEditText.setText((null != init_name) ? init_name : "");
        railNameEditText.setSelection(railNameEditText.getText().toString().length());
        railSwitchBtn.setChecked(init_enable);
        // Inverse of the seek bar mapping, clamped to 0..100; radius 1100 gives 50, but radius 500
        // gives 16, which maps back to 488 if the user touches the bar, so an odd radius is kept
        // exactly only while the bar stays untouched.
        int seekProgress = (radius - 200) * 100 / 1800;
        if (seekProgress < 0) {
            seekProgress = 0;
        }
        if (seekProgress > 100 ) {
            seekProgress = 100;
        }
        radiusSeekBar.setProgress(seekProgress);

        // Looks up the city so the search screen can be scoped to it.
        initCity(init_lat, init_lon);
    }

    /**
     * Redraws from pointLatLng and radius; callers must set pointLatLng first since the new marker
     * and circle are drawn at it.
     */
    private void refreshPoint() {
        if (null != marker) {
            marker.remove();
        }
        if (null != circleMarker) {
            circleMarker.remove();
        }
        marker = MapUtil.getInstance().drawPoint(mBaiduMap, pointLatLng, bitmap);
        circleMarker = MapUtil.getInstance().drawPointCircle(mBaiduMap, pointLatLng, radius);
    }

    /**
     * Checks that a name is typed and a point chosen, each failure showing its own toast. Saving
     * does not upload directly: it sets save and recentres the map, and the map status listener
     * then starts addRail or modifyRail.
     */
    private void saveRail() {
        if (railNameEditText.getText().toString().isEmpty()) {
            ToastUtils.showToast(getResources().getString(R.string.watch_rail_name_empty));
        } else if (null == pointLatLng) {
            ToastUtils.showToast(getResources().getString(R.string.watch_rail_point_empty));
        } else {
            save = true;
            if (radius > 1000){
                MapUtil.getInstance().setUserMapCenter(mBaiduMap, pointLatLng.latitude, pointLatLng.longitude, 14f);
            } else {
                MapUtil.getInstance().setUserMapCenter(mBaiduMap, pointLatLng.latitude, pointLatLng.longitude, 15f);
            }
        }
    }

    private void modifyRail() {
        if (Service.getInstance().getTermManager().getSelectedTerminal() == null || Service.getInstance().getTermManager().getSelectedTerminal().getUserName() == null) {
            return;
        }
        modifyParam = new WatchModifyRailParam();
        modifyParam.setName(railNameEditText.getText().toString());
        // Coordinates go to the server as int millionths of a degree; the cast truncates, so
        // 31.2345678 becomes 31234567.
        modifyParam.setLatitude((int)(pointLatLng.latitude * 1e6));
        modifyParam.setLongitude((int)(pointLatLng.longitude * 1e6));
        modifyParam.setRadius(radius);
        modifyParam.setEnable(railSwitchBtn.isChecked());
        modifyParam.setId(init_id);

        // The snapshot arrives asynchronously; it is compressed and base64 encoded into a PNG data
        // URI thumbnail, and only then is the progress dialog shown and the request sent.
        mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
            public void onSnapshotReady(Bitmap snapshot) {
                Bitmap thumbnailbp = Base64BitmapUtil.compressMatrix(snapshot);
                modifyParam.setThumnail("data:image/png;base64," + Base64BitmapUtil.bitmapToBase64(thumbnailbp));
                if (null != viewHandler) {
                    viewHandler.sendEmptyMessage(SHOW_MODIFY_PROGRESS);
                }
                // On success the activity finishes; otherwise the server message is passed to
                // ViewHandler for a toast. DIMISS_PROGRESS is sent in every case, including a null
                // or non-GeneralHttpResult result.
                Service.getInstance().watchModifyRail(
                        Service.getInstance().getTermManager().getSelectedTerminal().getUserName(),
                        modifyParam,
                        "Watches",
                        "1.0",
                        new ServiceResultProcessor() {
                            @Override
                            public void process(ServiceResult result) {
                                if (null != result && result instanceof GeneralHttpResult) {
                                    GeneralHttpResult moldResult = (GeneralHttpResult) result;
                                    if (moldResult.getRESULT_OK() == moldResult.getResultCode()) {
                                        finish();
                                    } else {
                                        if (null != viewHandler) {
                                            //请求失败，发送提示信息到主线程，在主线程里显示错误信息
                                            Message msg = new Message();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("message", moldResult.getMessage());
                                            msg.setData(bundle);
                                            msg.what = MODIFY_FAILED;
                                            viewHandler.sendMessage(msg);
                                        }
                                    }
                                }
                                if (null != viewHandler) {
                                    viewHandler.sendEmptyMessage(DIMISS_PROGRESS);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Same flow as modifyRail without an id; the terminal check is done by the delayed task that
     * calls it rather than here.
     */
    private void addRail() {
        param = new WatchAddRailParam();
        param.setName(railNameEditText.getText().toString());
        param.setLatitude((int)(pointLatLng.latitude * 1e6));
        param.setLongitude((int)(pointLatLng.longitude * 1e6));
        param.setRadius(radius);
        param.setEnable(railSwitchBtn.isChecked());

        mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
            public void onSnapshotReady(Bitmap snapshot) {
                Bitmap thumbnailbp = Base64BitmapUtil.compressMatrix(snapshot);
                param.setThumnail("data:image/png;base64," + Base64BitmapUtil.bitmapToBase64(thumbnailbp));
                if (null != viewHandler) {
                    viewHandler.sendEmptyMessage(SHOW_ADD_PROGRESS);
                }
                // The user name is read again at request time, after the snapshot callback has
                // run.
                Service.getInstance().watchAddRail(
                        Service.getInstance().getTermManager().getSelectedTerminal().getUserName(),
                        param,
                        "Watches",
                        "1.0",
                        new ServiceResultProcessor() {
                            @Override
                            public void process(ServiceResult result) {
                                if (null != result && result instanceof GeneralHttpResult) {
                                    GeneralHttpResult moldResult = (GeneralHttpResult) result;
                                    if (moldResult.getRESULT_OK() == moldResult.getResultCode()) {
                                        finish();
                                    } else {
                                        if (null != viewHandler) {
                                            //请求失败，发送提示信息到主线程，在主线程里显示错误信息
                                            Message msg = new Message();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("message", moldResult.getMessage());
                                            msg.setData(bundle);
                                            msg.what = MODIFY_FAILED;
                                            viewHandler.sendMessage(msg);
                                        }
                                    }
                                }
                                if (null != viewHandler) {
                                    viewHandler.sendEmptyMessage(DIMISS_PROGRESS);
                                }
                            }
                        });
            }
        });
    }

    /**
     * 获取手表位置
     */
    private void getLocation() {
        // Without a selected terminal nothing is queried, no city lookup runs and the map keeps
        // its default view.
        if (Service.getInstance().getTermManager().getSelectedTerminal() == null || Service.getInstance().getTermManager().getSelectedTerminal().getUserName() == null) {
            return;
        }
        // Cleared first so a failed or empty response leaves refreshLocation with no data rather
        // than an older position.
        watchLocationData = null;
        Service.getInstance().watchQueryLocation(
                Service.getInstance().getTermManager().getSelectedTerminal().getUserName(),
                "Watches",
                "1.0",
                new ServiceResultProcessor() {
                    @Override
                    public void process(ServiceResult result) {
                        if (null != result && result instanceof GeneralHttpResult) {
                            GeneralHttpResult moldResult = (GeneralHttpResult) result;
                            if (moldResult.getRESULT_OK() == moldResult.getResultCode()) {
                                if (moldResult.getGeneralHttpDatasList() != null && moldResult.getGeneralHttpDatasList().size() != 0) {
                                    // Only the first entry of the list is used as the watch
                                    // position.
                                    watchLocationData = (WatchLocationData)moldResult.getGeneralHttpDatasList().get(0);
                                }
                            } else {
                                //请求失败，发送提示信息到主线程，在主线程里显示错误信息
                                if (null != viewHandler) {
                                    Message msg = new Message();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("message", moldResult.getMessage());
                                    msg.setData(bundle);
                                    msg.what = MODIFY_FAILED;
                                    viewHandler.sendMessage(msg);
                                }
                            }
                        }
                        if (null != viewHandler) {
                            // Sent on success and failure alike, so refreshLocation and its city
                            // lookup always run once the query returns.
                            viewHandler.sendEmptyMessage(REFRESH_LOCATION_FROM_SERVER);
                        }
                    }
                });
    }

    /**
     * Centres the map on the watch when the strings parse to something other than 0,0 (in
     * millionths, e.g. "22543096" becomes 22.543096), and runs the city lookup with those values,
     * or with 0,0 when none were found.
     */
    private void refreshLocation(){
        double lat = 0.0f;
        double lon = 0.0f;
        if (null != watchLocationData) {
            if ( !watchLocationData.getLatitude().trim().isEmpty() && !watchLocationData.getLongitude().trim().isEmpty()) {
                lat = ValueTransform.getInstance().getDoubleFromString(watchLocationData.getLatitude()) / 1e6;
                lon = ValueTransform.getInstance().getDoubleFromString(watchLocationData.getLongitude()) / 1e6;
                if (0.0f != lat || 0.0f != lon) {
                    //装载最近更新的手表位置显示
                    MapUtil.getInstance().setUserMapCenter(mBaiduMap, lat, lon, 15f);
                }
            }
        }
        initCity(lat, lon);
    }

    /**
     * The geocoder and its listener are created once and reused; each call starts a new reverse
     * lookup whose result overwrites city, with an empty string when the result has no city.
     */
    private void initCity(double lat, double lon){
        if (null == searchGeoCodeKey) {
            searchGeoCodeKey = new SearchGeoCodeKey(new SearchGeoCodeKey.SearchGeoCodeListener() {
                @Override
                public void onProcess(ReverseGeoCodeResult result) {
                    if (null != result && result.getAddressDetail() != null) {
                        city  = (null != result.getAddressDetail().city) ? result.getAddressDetail().city : "";
                    }
                }
            });
        }
        searchGeoCodeKey.searchGeoCodeKey(lat, lon);
    }


    @OnClick({R.id.location_search, R.id.textview_save})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_search:
                Intent intent = new Intent(AddNewRailActivity.this, SearchLocationActivity.class);
                // City is optional for the search screen; it is missing until a reverse lookup has
                // completed.
                if (null != city) {
                    intent.putExtra("city", city);
                }
                startActivityForResult(intent, searchReq);
                break;
            case R.id.textview_save:
                saveRail();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case searchReq:
                // Only result code 0, the value of Activity.RESULT_CANCELED, is treated as a
                // picked location, so the search screen must finish with that code for its choice
                // to be used.
                if (0 == resultCode) {
                    changeMyLocation(data);
                }
                break;
        }
    }

    /**
     * Moves the map view to the searched place only; pointLatLng is not changed, so the user still
     * taps the map to set the rail centre.
     */
    private void changeMyLocation(Intent data) {
        if (null != data && null != data.getExtras() && data.getExtras().containsKey("latlng")) {
            LatLng latLng = (LatLng) data.getExtras().get("latlng");
            if (null != latLng) {
                //装载通过搜索规划好的位置显示到地图
                MapUtil.getInstance().setUserMapCenter(mBaiduMap, latLng.latitude, latLng.longitude, 15f);
            }
        }
    }

    /**
     * Runs UI work requested from service callbacks: showing and hiding the progress dialog,
     * toasting server error messages and applying the queried watch location.
     */
    class ViewHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case SHOW_ADD_PROGRESS:
                    showProgressDialog(getResources().getString(R.string.watch_adding), true);
                    break;
                case SHOW_MODIFY_PROGRESS:
                    showProgressDialog(getResources().getString(R.string.watch_modifying), true);
                    break;
                case SHOW_DELETE_PROGRESS:
                    showProgressDialog(getResources().getString(R.string.watch_deleteing), true);
                    break;
                case DIMISS_PROGRESS:
                    dimissProgress();
                    break;
                case MODIFY_FAILED:
                    // Missing or empty messages are dropped, so a failure without text shows no
                    // toast.
                    if (null != msg.getData()
                            && msg.getData().containsKey("message")
                            && null != msg.getData().getString("message")
                            && !msg.getData().getString("message").isEmpty()) {
                        ToastUtils.showToast(msg.getData().getString("message"));
                    }
                    break;
                case REFRESH_LOCATION_FROM_SERVER:
                    refreshLocation();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView. onResume ()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView. onPause ()，实现地图生命周期管理
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops the location client and turns off the location layer before destroying the map
        // view, then calls super last.
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        super.onDestroy();
    }
}
