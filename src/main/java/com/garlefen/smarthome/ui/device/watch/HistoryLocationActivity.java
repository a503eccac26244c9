/*
 * Shows one day of a watch's recorded locations on a Baidu map and lets the user step through the
 * points with arrows or a seek bar. The chosen day, `start`, drives the query in
 * getHistoryLocations. Its callback stores the list, sorts it by time and posts
 * REFRESH_HISTORY_LOCATIONS to ViewHandler, which calls refreshLocation. refreshLocation clears
 * the old overlays, gets points from MapUtil.drawPath, clamps `index`, draws two index-based
 * polylines and starts a reverse geocode whose address returns through the handler. A calendar
 * popup posts REFRESH_DATE to change the day, and onResume re-queries the current day.
 */
package com.garlefen.smarthome.ui.device.watch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.ui.view.mengwacamera.CustomCalendar;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.garlefen.smarthome.utils.map.MapUtil;
import com.garlefen.smarthome.utils.map.SearchGeoCodeKey;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.WatchHistoryLocationsData;
import com.smarthome.service.service.result.GeneralHttpResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * description: 历史轨迹
 */
@ContentView(R.layout.activity_watch_history_location)
public class HistoryLocationActivity extends TitleViewActivity {

    private final String TAG = "HistoryLocation";
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    @ViewInject(R.id.mapView)
    private FrameLayout mapViewLayout;
    @ViewInject(R.id.textview_date)
    private TextView dateTextView;
    @ViewInject(R.id.textview_location)
    private TextView locationTextView;
    @ViewInject(R.id.seekbar_location)
    private SeekBar locationSeekBar;
    private TextureMapView mapView;
    private BaiduMap mBaiduMap;
    private BaiduMapOptions mapOptions;
    private ViewHandler viewHandler;
    private SimpleDateFormat sdf;
    /**
     * Selected day as yyyy-MM-dd, sent as both the start and end of the query, so one day is
     * fetched.
     */
    private String start;
    private PopupWindow popupWindow;
    private View popView;
    private BitmapDescriptor bitmap;
    private Polyline polyline1;
    private Polyline polyline2;
    /**
     * Time-sorted reply list; refreshSeekBarAndLocation reads it with the same index as
     * latLngList.
     */
    private List<WatchHistoryLocationsData> watchHistoryLocationsDataList;
    private List<Marker> markerList = new ArrayList<>();
    private SearchGeoCodeKey searchGeoCodeKey;
    /**
     * Position of the current point; arrow clicks can push it out of range, and refreshLocation
     * clamps it back before use.
     */
    private int index = 0;
    /**
     * Points returned by the last drawPath call; seek bar and arrows index into this list.
     */
    private List<LatLng> latLngList;

    /**
     * Message codes handled by ViewHandler.
     */
    private final int DATE_INVALID = 1001;
    private final int REFRESH_DATE = 1002;
    private final int REFRESH_LOCATION = 1003;
    private final int REFRESH_HISTORY_LOCATIONS = 1004;
    private final int MODIFY_FAILED = 1005;

    @Override
    public void init() {
        super.init();
        initTitleBar();
        initMap();
        initView();
    }

    private void initTitleBar() {
        initTitleView();
        titleBarView.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setCenterViewContent(getResources().getString(R.string.watch_history_location));

        titleBarView.getCenterContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePop();
            }
        });
    }

    private void initMap() {
        mapOptions = new BaiduMapOptions().zoomControlsEnabled(false);
        mapView = new TextureMapView(this, mapOptions);
        mapViewLayout.addView(mapView);
        mBaiduMap = mapView.getMap();
    }

    private void initView() {
        if (viewHandler == null) {
            viewHandler = new ViewHandler();
        }
        if (sdf == null) {
            // Day format for the title and the query; the calendar's chosen date is also
            // reformatted with it.
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        }
        try {
            // Starts on today, so the first query in onResume asks for today's track.
            start = sdf.format(System.currentTimeMillis());
            setCenterViewContent(start);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs before any query, so the data list is still null here.
        refreshLocation();

        locationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Maps 0–100 progress onto point positions, e.g. 11 points at progress 50 gives
                // 50*10/100 = 5; with fewer than two points index is left as is.
                if (latLngList != null && latLngList.size() > 1)
                    index = seekBar.getProgress() * (latLngList.size() - 1) / 100;
                refreshLocation();
            }

        });
    }

    /**
     * 获取历史位置
     */
    private void getHistoryLocations() {
        // Without a selected terminal and user name no request is made and the map keeps what it
        // shows.
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null &&
                Service.getInstance().getTermManager().getSelectedTerminal().getUserName() != null)
            Service.getInstance().watchQueryHistoryLocations(Service.getInstance().getTermManager()
                            .getSelectedTerminal().getUserName(), start, start, "Watches", "1.0",
                    new ServiceResultProcessor() {
                        @Override
                        public void process(ServiceResult serviceResult) {
                            // Cleared first so a failed, empty or unexpected reply redraws with no
                            // data instead of the previous day's track.
                            watchHistoryLocationsDataList = null;
                            if (serviceResult != null) {
                                if (serviceResult instanceof GeneralHttpResult) {
                                    GeneralHttpResult result = (GeneralHttpResult) serviceResult;
                                    if (result.getRESULT_OK() == result.getResultCode()) {
                                        if (result.getGeneralHttpDatasList() != null && result.getGeneralHttpDatasList().size() != 0) {
                                            watchHistoryLocationsDataList = (List<WatchHistoryLocationsData>) result.getGeneralHttpDatasList();
                                        }
                                    } else {
                                        if (viewHandler != null) {
                                            Message message = new Message();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("message", result.getMessage());
                                            message.setData(bundle);
                                            message.what = MODIFY_FAILED;
                                            viewHandler.sendMessage(message);
                                        }
                                    }
                                }
                            }
                            // Sorting only matters with two or more entries; each comparison
                            // parses both times, and an unparsable time makes the pair compare
                            // equal.
                            if (watchHistoryLocationsDataList != null && watchHistoryLocationsDataList.size() > 1) {
                                //按时间排序
                                Collections.sort(watchHistoryLocationsDataList, new Comparator<WatchHistoryLocationsData>() {
                                    @Override
                                    public int compare(WatchHistoryLocationsData o1, WatchHistoryLocationsData o2) {
                                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        int ret = 0;
                                        try {
                                            ret = Long.compare(df.parse(o1.getTime()).getTime(), df.parse(o2.getTime()).getTime());
                                        } catch (Exception e) {

                                        }
                                        return ret;
                                    }
                                });
                            }
                            // Drawing is posted to the handler rather than done here; the handler
                            // is bound to the looper of the thread that created it in initView.
                            if (viewHandler != null) {
                                viewHandler.sendEmptyMessage(REFRESH_HISTORY_LOCATIONS);
                            }
                        }
                    });
    }

    /**
     * Removes the previous polylines and markers first so each redraw replaces the old overlays
     * instead of stacking on them.
     */
    private void refreshLocation() {
        if (polyline1 != null) {
            polyline1.remove();
        }
        if (polyline2 != null) {
            polyline2.remove();
        }
        if (markerList != null) {
            for (Marker markerTemp : markerList) {
                markerTemp.remove();
            }
            markerList.clear();
        }
        // The marker icon is created once and reused by every redraw.
        if (bitmap == null)
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.umeng_socialize_location_on);
        // drawPath fills markerList with the new markers so the next call can remove them.
        latLngList = MapUtil.getInstance().drawPath(mBaiduMap, watchHistoryLocationsDataList, markerList, bitmap);
        if (latLngList != null && latLngList.size() > 0) {
            // Clamp, e.g. with 5 points a right-arrow click from index 4 gives 5, which becomes 4
            // again.
            if (index < 0) index = 0;
            if (index > latLngList.size() - 1) index = latLngList.size() - 1;
            refreshSeekBarAndLocation();
            polyline1 = MapUtil.getInstance().drawPathLine1(mBaiduMap, latLngList, index);
            polyline2 = MapUtil.getInstance().drawPathLine2(mBaiduMap, latLngList, index);
        }
    }

    /**
     * 更新拖动条以及显示地址
     */
    private void refreshSeekBarAndLocation() {
        if (latLngList.size() > 1)
            locationSeekBar.setProgress(index * 100 / (latLngList.size() - 1));
        // The geocoder and its listener are built once; each result arrives later and is posted as
        // REFRESH_LOCATION to set the address text.
        if (searchGeoCodeKey == null) {
            searchGeoCodeKey = new SearchGeoCodeKey(new SearchGeoCodeKey.SearchGeoCodeListener() {
                @Override
                public void onProcess(ReverseGeoCodeResult result) {
                    if (result != null) {
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("address", result.getAddress());
                        msg.setData(bundle);
                        msg.what = REFRESH_LOCATION;
                        viewHandler.sendMessage(msg);
                    }
                }
            });
        }
        searchGeoCodeKey.searchGeoCodeKey(latLngList.get(index).latitude, latLngList.get(index).longitude);
        // Reads the data list at the same index as the point list, so both lists must hold the
        // same entries in the same order.
        dateTextView.setText(watchHistoryLocationsDataList.get(index).getTime());
    }


    /**
     * Arrows only move index by one and redraw; range limits are applied inside refreshLocation.
     */
    @OnClick({R.id.arrow_left, R.id.arrow_right})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.arrow_left:
                index--;
                refreshLocation();
                break;
            case R.id.arrow_right:
                index++;
                refreshLocation();
                break;
        }
    }

    /**
     * Runs UI updates posted from the query callback, the geocoder and the calendar popup, each
     * identified by msg.what.
     */
    class ViewHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DATE_INVALID:
                    ToastUtils.showToast(getResources().getString(R.string.rail_choose_date_invalid));
                    break;
                case REFRESH_DATE:
                    // A valid chosen day becomes the new start, updates the title and starts a new
                    // query.
                    if (msg != null && msg.getData() != null && msg.getData().containsKey("date")
                            && (msg.getData().getString("date") != null)) {
                        start = msg.getData().getString("date");
                        setCenterViewContent(start);
                        getHistoryLocations();
                    }
                    break;
                case REFRESH_LOCATION:
                    if (msg.getData() != null && msg.getData().containsKey("address")) {
                        locationTextView.setText(msg.getData().getString("address"));
                    }
                    break;
                case REFRESH_HISTORY_LOCATIONS:
                    refreshLocation();
                    break;
                case MODIFY_FAILED:
                    // Only a non-empty server message is shown.
                    if (msg.getData() != null && msg.getData().containsKey("message") && msg.getData().getString("message") != null
                            && !msg.getData().getString("message").isEmpty()) {
                        ToastUtils.showToast(msg.getData().getString("message"));
                    }
                    break;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Re-queries on each resume, so returning to the screen reloads the currently selected
        // day.
        getHistoryLocations();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The map view's lifecycle calls are forwarded here and in onResume and onDestroy.
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }


    /**
     * 日期选择自定义popupWindow
     */
    private void showDatePop() {
        // The popup view and its calendar listener are built once and reused on later opens.
        if (popView == null) {
            popView = LayoutInflater.from(this).inflate(R.layout.pop_choose_date, null);
            final CustomCalendar cal = (CustomCalendar) popView.findViewById(R.id.cal);
            SimpleDateFormat df = new SimpleDateFormat(getResources().getString(R.string.date_format_year2day));
            cal.setRenwu(df.format(System.currentTimeMillis()));

            cal.setOnClickListener(new CustomCalendar.onClickListener() {

                @Override
                public void onLeftRowClick() {
                    // The arrow rows page the calendar back or forward one month.
                    cal.monthChange(-1);
                }

                @Override
                public void onRightRowClick() {
                    cal.monthChange(1);
                }

                @Override
                public void onWeekClick(int row, String days) {
                }

                @Override
                public void onDayClick(int row, String days) {
                    // The popup is closed before the date is checked, whether or not the date is
                    // accepted.
                    if (popupWindow != null && popupWindow.isShowing())
                        popupWindow.dismiss();

                    SimpleDateFormat sdfOne = new SimpleDateFormat(getResources().getString(R.string.date_format_year2day));
                    try {
                        // A day after the current time posts DATE_INVALID; today parses to
                        // midnight, so it is accepted. The chosen date is reformatted to
                        // yyyy-MM-dd and posted as REFRESH_DATE.
                        if (sdfOne.parse(days).getTime() > System.currentTimeMillis()) {
                            viewHandler.sendEmptyMessage(DATE_INVALID);
                        } else {
                            Message msg = new Message();
                            msg.what = REFRESH_DATE;
                            Bundle bundle = new Bundle();
                            bundle.putString("date", sdf.format(sdfOne.parse(days).getTime()));
                            msg.setData(bundle);
                            viewHandler.sendMessage(msg);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTitleClick(String dateResonse, Date date) {

                }
            });
        }
        if (popupWindow == null) {
            // Width is the window width minus 50 dp; height wraps the calendar.
            popupWindow = new PopupWindow(popView,
                    (int) (getWindowWith() - dp2px(50)),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // 点击外部不消失
            popupWindow.setOutsideTouchable(false);
            // 设置是否响应触摸事件
            popupWindow.setTouchable(true);
            popupWindow
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {

                        // 在dismiss中恢复透明度
                        public void onDismiss() {
                            setBackgroundAlpha(1f);
                        }
                    });
            // Focusable lets the popup take key events while shown.
            popupWindow.setFocusable(true);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (!popupWindow.isShowing()) {
            // 背景颜色变化
            setBackgroundAlpha(0.7f);
            // Showing a popup on a finishing or destroyed activity would fail because its window
            // is gone.
            if (!isFinishing() && !isDestroyed()) {
                popupWindow.showAtLocation(titleBarView, Gravity.CENTER, 0, 0);
            }
        }
    }

    private void setBackgroundAlpha(float alpha) {
    }


    /**
     * 重写dispatchTouchEvent方法 实现点击弹出框之外的区域 弹出框消失
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the popup is shown, touches reaching the activity window close it and are
        // consumed, so the map and controls underneath get no touch in that state.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 重写dispatchKeyEvent方法 实现点击返回键弹出框消失
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back closes an open popup and is consumed; otherwise it goes to normal handling and
        // finishes the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }


}
