/*
 * Shows the selected watch terminal's last reported position as a marker on an embedded map, and
 * lets the user ask the watch to locate itself. Service callbacks never touch the map or views
 * directly. They post message codes to ViewHandler, which redraws the marker or shows toasts. Each
 * onResume queries the position. A successful locate command triggers one more query 3 s later.
 * The map view is created in initMap and is driven by onResume, onPause and onDestroy, so those
 * lifecycle methods rely on initMap having run first.
 */
package com.garlefen.smarthome.ui.device.watch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.garlefen.smarthome.utils.common.ValueTransform;
import com.garlefen.smarthome.utils.map.MapUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.WatchLocationData;
import com.smarthome.service.service.result.GeneralHttpResult;

/**
 * The ContentView annotation supplies the layout, and ViewInject fields are filled from it, so
 * titleBarView and mapViewLayout are null until injection has run.
 */
@ContentView(R.layout.activity_watch_map)
public class MapActivity extends TitleViewActivity {
    private final String TAG = MapActivity.class.getSimpleName();

    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;

    private BaiduMapOptions mapOptions;
    /**
     * Built in code, not in the layout, so BaiduMapOptions with zoom controls turned off can be
     * passed to its constructor.
     */
    private TextureMapView mapView;

    @ViewInject(R.id.mapView)
    private FrameLayout mapViewLayout;

    private BaiduMap mBaiduMap;

    /**
     * Holds the first record of the latest query reply. getLocation sets it to null before each
     * query, so a failed or empty reply leaves nothing for refreshLocation to draw.
     */
    private WatchLocationData watchLocationData;

    /**
     * The marker this activity last drew. refreshLocation removes it before drawing again, so at
     * most one marker from here is on the map.
     */
    private Marker marker;

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that calls initView.
     */
    private ViewHandler viewHandler;
    /**
     * Message codes read by ViewHandler. Only their distinctness matters.
     */
    private final int REFRESH_LOCATION_FROM_SERVER = 1002;
    private final int MODIFY_FAILED = 1003;
    private final int LOCATE_ING = 1004;
    private final int LOCATE_FAILED = 1005;

    @Override
    public void init() {
        super.init();
        initTitleBar();
        initMap();
        initView();
    }

    /**
     * 初始化titlebar
     */
    private void initTitleBar() {
        initTitleView();
        titleBarView.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setCenterViewContent(getResources().getString(R.string.watch_map));
    }

    private void initMap() {
        mapOptions = new BaiduMapOptions().zoomControlsEnabled(false);
        mapView = new TextureMapView(this, mapOptions);
        // The map is placed inside the placeholder FrameLayout from the layout. mBaiduMap is taken
        // only after the view exists.
        mapViewLayout.addView(mapView);
        mBaiduMap = mapView.getMap();
    }

    private void initView() {
        if (viewHandler == null) {
            viewHandler = new ViewHandler();
        }
    }

    /**
     * Runs only when a terminal is selected and has a user name. Otherwise no request is sent and
     * the old marker stays.
     */
    private void getLocation() {
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null && Service.getInstance().getTermManager().getSelectedTerminal().getUserName() != null) {
            watchLocationData = null;
            Service.getInstance().watchQueryLocation(Service.getInstance().getTermManager().getSelectedTerminal().getUserName(), "Watches", "1.0", new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    if (serviceResult != null && serviceResult instanceof GeneralHttpResult) {
                        GeneralHttpResult result = (GeneralHttpResult) serviceResult;
                        // On a success code only the first list entry is used. An empty list
                        // leaves watchLocationData null.
                        if (result.getRESULT_OK() == result.getResultCode()) {
                            if (result.getGeneralHttpDatasList() != null && result.getGeneralHttpDatasList().size() != 0) {
                                watchLocationData = (WatchLocationData) result.getGeneralHttpDatasList().get(0);
                            }
                        } else if (viewHandler != null) {
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("message", result.getMessage());
                            message.setData(bundle);
                            message.what = MODIFY_FAILED;
                            viewHandler.sendMessage(message);
                        }
                    }
                    // Sent after every reply, failed or not. After a failure the refresh therefore
                    // removes the old marker and draws nothing.
                    if (viewHandler != null) {
                        viewHandler.sendEmptyMessage(REFRESH_LOCATION_FROM_SERVER);
                    }
                }
            });
        }
    }


    /**
     * Clears the previous marker, then redraws only when both coordinate strings are non-blank
     * after trimming.
     */
    private void refreshLocation() {
        if (marker != null) {
            marker.remove();
        }
        if (watchLocationData != null && !watchLocationData.getLatitude().trim().isEmpty() && !watchLocationData.getLongitude().trim().isEmpty()) {
            // 经纬度缩小一百万倍
            double latitude = ValueTransform.getInstance().getDoubleFromString(watchLocationData.getLatitude()) / 1000000;
            // For example, a stored latitude of 22543096 becomes 22.543096 degrees after the
            // division.
            double longitude = ValueTransform.getInstance().getDoubleFromString(watchLocationData.getLongitude()) / 1000000;

            LatLng gpsInMap = MapUtil.getInstance().gpsLatLngTransForm(new LatLng(latitude, longitude));//gps坐标转为百度地图专用

            MapUtil.getInstance().setUserMapCenter(mBaiduMap, gpsInMap.latitude, gpsInMap.longitude, 13);
            MapUtil.getInstance().setUserMapCenter(mBaiduMap, gpsInMap.latitude, gpsInMap.longitude, 13);
            // The returned marker is stored so the next refresh can remove it.
            marker = MapUtil.getInstance().setUserMapCenterWithBitmap(mBaiduMap, gpsInMap.latitude, gpsInMap.longitude, 13);
        }
    }

    /**
     * Sends a locate command to the selected watch. An accepted command posts LOCATE_ING. An error
     * code posts LOCATE_FAILED with the server message. A null or non-GeneralHttpResult reply
     * posts LOCATE_FAILED with no data, which shows the generic failure text.
     */
    private void locate() {
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null && Service.getInstance().getTermManager().getSelectedTerminal().getUserName() != null) {
            Service.getInstance().watchSendLocateAction(Service.getInstance().getTermManager().getSelectedTerminal().getUserName(), "Watches", "1.0", new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    if (serviceResult != null && serviceResult instanceof GeneralHttpResult) {
                        GeneralHttpResult result = (GeneralHttpResult) serviceResult;
                        if (result.getRESULT_OK() == result.getResultCode()) {
                            if (viewHandler != null) {
                                viewHandler.sendEmptyMessage(LOCATE_ING);
                            }
                        } else if (viewHandler != null) {
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("message", result.getMessage());
                            message.setData(bundle);
                            message.what = LOCATE_FAILED;
                            viewHandler.sendMessage(message);
                        }
                    } else if (viewHandler != null) {
                        viewHandler.sendEmptyMessage(LOCATE_FAILED);
                    }
                }
            });
        }
    }

    /**
     * An inner, non-static class, so its cases can call the activity's refreshLocation,
     * getLocation, getResources and isFinishing.
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_LOCATION_FROM_SERVER: {
                    refreshLocation();
                    break;
                }
                case MODIFY_FAILED: {
                    // Shows a toast only when the bundle carries a non-null, non-empty message.
                    // Otherwise the error is silent.
                    if (msg.getData() != null && msg.getData().containsKey("message") && !((msg.getData().getString("message") == null) || (msg.getData().getString("message").isEmpty()))) {
                        ToastUtils.showToast(msg.getData().getString("message"));
                    }
                    break;
                }
                case LOCATE_ING: {
                    ToastUtils.showToast(getResources().getString(R.string.watch_locate_ing));
                    // Re-queries the position 3 × 1000 ms = 3 s after the command is accepted. The
                    // isFinishing check stops a query from starting once the activity is closing.
                    titleBarView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                getLocation();
                            }
                        }
                    }, 3 * 1000);
                    break;
                }
                case LOCATE_FAILED: {
                    // A missing bundle, key or value falls back to the generic failure string. An
                    // empty server message shows nothing at all.
                    if (msg.getData() == null || !msg.getData().containsKey("message") || msg.getData().getString("message") == null) {
                        ToastUtils.showToast(getResources().getString(R.string.watch_locate_failed));
                    } else if (!msg.getData().getString("message").isEmpty()) {
                        ToastUtils.showToast(msg.getData().getString("message"));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Bound by the OnClick annotation to the three layout ids. Only the locate entry stays on this
     * screen.
     */
    @OnClick({R.id.layout_rail, R.id.layout_locate, R.id.layout_history_location})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_rail: {
                startActivity(new Intent(this, RailActivity.class));
                break;
            }
            case R.id.layout_locate: {
                locate();
                break;
            }
            case R.id.layout_history_location: {
                startActivity(new Intent(this, HistoryLocationActivity.class));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 在activity执行onResume时必须调用mapView. onResume ()
        mapView.onResume();
        // Queries on every return to the foreground, so the marker also updates after coming back
        // from the rail or history screens.
        getLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 在activity执行onPause时必须调用mapView. onPause ()
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        // The map view is destroyed before the superclass teardown runs.
        mapView.onDestroy();
        super.onDestroy();
    }

}
