/*
 * Shows the door lock's temporary passwords in a pull-to-refresh list. It fetches them from
 * Service on every resume and every swipe, then drops entries whose end time has passed unless
 * their mode equals the no-restrict value. Request callbacks change dataList and post message
 * codes to ViewHandler, which switches between the list and the empty placeholder and shows toasts
 * and the progress dialog. Tapping a row stores its position in index and opens a bottom popup.
 * Its delete choice asks for the manager password in a centred popup, then sends a delete for that
 * row's pwdId and reloads the list on success.
 */
package com.garlefen.smarthome.ui.device.majestonedoorlock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.CommonUtils;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.DoorLockTempPwdData;
import com.smarthome.service.service.data.GetDoorLockTempPwdListData;
import com.smarthome.service.service.result.GeneralHttpResult;
import com.smarthome.service.util.NetUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 密码用户管理
 */
@ContentView(R.layout.activity_door_lock_pwd_temp_manage)
public class DoorLockPwdTempManageActivity extends TitleViewActivity {

    /**
     * Anchor view for both popups' showAtLocation calls.
     */
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;

    @ViewInject(R.id.listview_pwd)
    private ListView pwdListView;

    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout swipeLayout;

    @ViewInject(R.id.layout_pwd_empty)
    private LinearLayout pwdEmptyLayout;

    /**
     * Built once around dataList, so the list is cleared and refilled in place rather than
     * replaced.
     */
    private DoorLockPwdTempAdapter adapter;

    private List<GetDoorLockTempPwdListData> dataList = new ArrayList<>();

    /**
     * Posted to by request callbacks and click listeners. Every method that sends to it needs
     * initView to have run first.
     */
    private ViewHandler viewHandler;

    @Override
    public void init() {
        super.init();
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.door_lock_pwd_temp_manage));
    }

    private void initView() {
        if (viewHandler == null) {
            viewHandler = new ViewHandler();
        }
        if (adapter == null) {
            // The adapter holds the same dataList reference, so notifyDataSetChanged is enough to
            // show the refreshed contents.
            adapter = new DoorLockPwdTempAdapter(getApplicationContext(), dataList);
            pwdListView.setAdapter(adapter);
            pwdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Remembered so deleteDoorLockTempPwd can later look up the tapped row's pwdId
                    // in dataList.
                    index = position;
                    showPwdPop();
                }
            });
        }
        initSwipeLayout();
    }

    private void initSwipeLayout() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe runs the same fetch as onResume, and REFRESH_COMPLETE or NO_NETWORK
                // stops the spinner.
                getDoorLockTempPwdList();
            }
        });

        swipeLayout.setColorScheme(R.color.refresh_color_1,
                R.color.refresh_color_2,
                R.color.refresh_color_3,
                R.color.refresh_color_4);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes changes made in DoorLockPwdTempAddActivity show up on
        // return.
        getDoorLockTempPwdList();
    }

    private void addDoorLockTempPwd(){
        DoorLockTempPwdData data = new DoorLockTempPwdData();
        data.setPwdIndex(3);
        data.setManagerpwd("11111");
        data.setNewpwd("12321321");
        data.setPwdMode(-1);
        data.setPwdStartTime("2018-04-12 17:08:08");
        data.setPwdEndTime("2018-04-14 17:08:08");
        if(!NetUtil.isNetworkAvailable(getApplicationContext())){
            viewHandler.sendEmptyMessage(NO_NETWORK);
        }
        else{
            Service.getInstance().addDoorLockTempPwd(APPSPManager.getDeviceSNTag(), data, "MajeStone", null, new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    if(null != serviceResult && serviceResult instanceof GeneralHttpResult){
                        GeneralHttpResult generalHttpResult = (GeneralHttpResult)serviceResult;
                    }
                }
            });
        }
    }

    /**
     * With no network it only posts NO_NETWORK. Otherwise it requests the list and, on the UI
     * thread, rebuilds dataList, refreshes the adapter and posts REFRESH_COMPLETE.
     */
    private void getDoorLockTempPwdList() {
        if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
            viewHandler.sendEmptyMessage(NO_NETWORK);
        } else {
            Service.getInstance().getDoorLockTempPwdList(APPSPManager.getDeviceSNTag(), "MajeStone", null, new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    runOnUiThread(new Runnable() { public void run() { // the list that the adapter shows changes on the main thread only
                    if (null != serviceResult && serviceResult instanceof GeneralHttpResult) {
                        GeneralHttpResult generalHttpResult = (GeneralHttpResult) serviceResult;
                        // A result code other than OK leaves dataList as it was, but the adapter
                        // refresh and REFRESH_COMPLETE below still run.
                        if (generalHttpResult.getRESULT_OK() == generalHttpResult.getResultCode()) {
                            if (null != generalHttpResult.getGeneralHttpData()) {
                                if(generalHttpResult.getGeneralHttpData() instanceof GetDoorLockTempPwdListData){
                                    GetDoorLockTempPwdListData data = (GetDoorLockTempPwdListData)generalHttpResult.getGeneralHttpData();
                                    if(DoorLockPwdTempManageActivity.this.dataList != null){
                                        DoorLockPwdTempManageActivity.this.dataList.clear();
                                    }

                                    // The response is one GetDoorLockTempPwdListData object, so
                                    // after a successful fetch the list holds at most one entry
                                    // before filtering.
                                    DoorLockPwdTempManageActivity.this.dataList.add(data);

                                    // Filtering runs before the adapter refresh, so an expired
                                    // entry never reaches the screen.
                                    isDataValid(DoorLockPwdTempManageActivity.this.dataList);
                                }
                            } else {
                                // An OK response with no data empties the list, which makes
                                // REFRESH_COMPLETE show the empty placeholder.
                                if(DoorLockPwdTempManageActivity.this.dataList != null){
                                    DoorLockPwdTempManageActivity.this.dataList.clear();
                                }
                            }
                        }
                    }
                    if (null != DoorLockPwdTempManageActivity.this.adapter) {
                        DoorLockPwdTempManageActivity.this.adapter.notifyDataSetChanged();
                    }
                    // Posted after the list update, so the handler checks the final size when
                    // choosing between list and placeholder.
                    viewHandler.sendEmptyMessage(REFRESH_COMPLETE);
                    }});
                }
            });
        }
    }

    /**
     * Created on first use by isValid and then reused for every later parse.
     */
    private SimpleDateFormat format;
    /**
     * Removes in place every entry whose pwdMode differs from no_restrict and whose end time fails
     * isValid. Entries in no-restrict mode are kept whatever their end time.
     */
    private void isDataValid(List<GetDoorLockTempPwdListData> dataList){
        for(int i = 0; i < dataList.size(); i++){
            GetDoorLockTempPwdListData data = dataList.get(i);
            if(data.getNo_restrict() != data.getPwdMode()){
                if(!isValid(data.getPwdEndTime())){
                    dataList.remove(i);
                    // Stepping back after a removal keeps the next entry from being skipped. For
                    // example, with [expired, valid], removing index 0 sets i to -1, and the
                    // loop's increment then checks the valid entry, now at 0.
                    i--;
                }
            }
        }
    }

    /**
     * Returns true only when the timestamp parses as "yyyy-MM-dd HH:mm:ss" in the default locale
     * and lies strictly after the current time.
     */
    private boolean isValid(String timestamp){
        if(format == null){
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }
        try{
            Date date = format.parse(timestamp);
            // For example, an end time of 17:08:08 today checked at 17:00 gives true, and checked
            // at 17:08:08 or later gives false.
            if(System.currentTimeMillis() < date.getTime()){
                return true;
            }
        }catch (Exception ex){}

        // Reached when parsing throws or the end time is not in the future, so unreadable times
        // count as expired.
        return false;
    }

    /**
     * Bound to the empty placeholder, which REFRESH_COMPLETE shows only when the list is empty.
     * Tapping it opens the add screen.
     */
    @OnClick({R.id.layout_pwd_empty})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_pwd_empty:
                Intent intent = new Intent(this, DoorLockPwdTempAddActivity.class);
                startActivity(intent);
                break;
        }
    }

    private View pwdPop;
    private PopupWindow pwdPopUpWindow;
    /**
     * Inflates the row action popup and its window once and reuses them. Each show dims the
     * activity, and dismissing it restores full opacity.
     */
    private void showPwdPop() {
        if (pwdPop == null) {
            pwdPop = LayoutInflater.from(this).inflate(R.layout.pop_door_lock_pwd_temp, null);
            if (pwdPopUpWindowListener == null) {
                pwdPopUpWindowListener = new PwdPopUpWindowListener();
            }
            pwdPop.findViewById(R.id.textview_reset).setOnClickListener(pwdPopUpWindowListener);
            pwdPop.findViewById(R.id.textview_delete).setOnClickListener(pwdPopUpWindowListener);
            pwdPop.findViewById(R.id.textview_cancel).setOnClickListener(pwdPopUpWindowListener);
        }

        if (pwdPopUpWindow == null) {
            // The width is the window width minus 50dp, and the height wraps the content.
            pwdPopUpWindow = new PopupWindow(pwdPop, (int) (getWindowWith() - dp2px(50)), WindowManager.LayoutParams.WRAP_CONTENT);
            pwdPopUpWindow.setOutsideTouchable(false);
            pwdPopUpWindow.setTouchable(true);
            pwdPopUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissing the popup by any means undoes the 0.7 dimming applied when it was
                    // shown.
                    setBackgroundAlpha(1f);
                }
            });
            pwdPopUpWindow.setFocusable(true);
            pwdPopUpWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        if (!pwdPopUpWindow.isShowing()) {
            setBackgroundAlpha(0.7f);
            // Skips showing once the activity is finishing or destroyed, because a popup needs a
            // live window to attach to.
            if (!isFinishing() && !isDestroyed()) {
                pwdPopUpWindow.showAtLocation(titleBarView, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Changes the whole activity window's alpha. showPwdPop and showManagerPwdPop pass 0.7 when
     * opening, and their dismiss listeners pass 1.
     */
    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * These values only serve as msg.what codes for ViewHandler, so they just need to differ from
     * one another.
     */
    private final int NO_NETWORK = 2001;
    private final int REFRESH_COMPLETE = 2002;
    private final int DELETE_SUCCESS = 2005;
    private final int DELETE_FAILED = 2006;
    private final int MANAGE_PWD_EMPTY = 2007;
    private final int SHOW_PROGRESS = 2008;
    private final int DIMISS_PROGRESS = 2009;

    /**
     * Moves request and click outcomes into UI updates. Its messages run on the looper of the
     * thread that created it in initView.
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NO_NETWORK:
                    ToastUtils.showToast(getResources().getString(R.string.server_offline));
                    // Stops the swipe spinner so a refresh attempted without a network does not
                    // keep spinning.
                    swipeLayout.setRefreshing(false);
                    break;

                case REFRESH_COMPLETE:
                    if (null != DoorLockPwdTempManageActivity.this.dataList) {
                        // An empty list hides the whole swipe container and shows the placeholder,
                        // whose click opens the add screen.
                        if (DoorLockPwdTempManageActivity.this.dataList.size() == 0) {
                            DoorLockPwdTempManageActivity.this.pwdEmptyLayout.setVisibility(View.VISIBLE);
                            DoorLockPwdTempManageActivity.this.swipeLayout.setVisibility(View.GONE);
                        } else {
                            DoorLockPwdTempManageActivity.this.pwdEmptyLayout.setVisibility(View.GONE);
                            DoorLockPwdTempManageActivity.this.swipeLayout.setVisibility(View.VISIBLE);
                            if(null != DoorLockPwdTempManageActivity.this.adapter){
                                DoorLockPwdTempManageActivity.this.adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    swipeLayout.setRefreshing(false);
                    break;

                case DELETE_SUCCESS:
                    ToastUtils.showToast(getResources().getString(R.string.door_lock_finger_print_delete_success));
                    break;

                case DELETE_FAILED:
                    // A toast appears only when the failed response carried a message. Without one
                    // the failure passes silently.
                    if (null != msg && null != msg.getData() && msg.getData().containsKey("message")
                            && null != msg.getData().getString("message")) {
                        ToastUtils.showToast(msg.getData().getString("message"));
                    }
                    break;

                case MANAGE_PWD_EMPTY:
                    ToastUtils.showToast(getResources().getString(R.string.door_lock_manage_pwd_empty_hint));
                    break;

                case SHOW_PROGRESS:
                    showProgressDialog(getResources().getString(R.string.door_lock_pwd_long_time_delete_hint), true);
                    break;

                case DIMISS_PROGRESS:
                    dimissProgress();
                    break;
            }
        }
    }

    /**
     * Stays -1 until a row is tapped. The delete path is reached only through that tap's popup.
     */
    private int index = -1;
    private View managePwdPop;
    private PopupWindow managePwdPopupWindow;
    private EditText managePwdEditText;

    /**
     * Builds the manager-password popup once and keeps its EditText for ManagePwdListener. The
     * popup is centred over the title bar.
     */
    private void showManagerPwdPop() {
        if (managePwdPop == null) {
            managePwdPop = LayoutInflater.from(this).inflate(R.layout.pop_door_manager_pwd, null);
            if (managePwdListener == null) {
                managePwdListener = new ManagePwdListener();
            }
            managePwdPop.findViewById(R.id.text_affirm).setOnClickListener(managePwdListener);
            managePwdPop.findViewById(R.id.text_cancel).setOnClickListener(managePwdListener);

            managePwdEditText = (EditText) managePwdPop.findViewById(R.id.edittext_unlock);
        }

        if (managePwdPopupWindow == null) {
            managePwdPopupWindow = new PopupWindow(managePwdPop, (int) (getWindowWith() - dp2px(40)), WindowManager.LayoutParams.WRAP_CONTENT);
            managePwdPopupWindow.setOutsideTouchable(false);
            managePwdPopupWindow.setTouchable(true);
            managePwdPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }
            });
            managePwdPopupWindow.setFocusable(true);
            managePwdPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        if (!managePwdPopupWindow.isShowing()) {
            setBackgroundAlpha(0.7f);
            if (null != managePwdEditText) {
                // Clearing on every show stops a previously typed password from reappearing.
                managePwdEditText.setText("");
            }
            if (!isFinishing() && !isDestroyed()) {
                managePwdPopupWindow.showAtLocation(titleBarView, Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * Handles the three row actions. Each one first closes the row popup, so only one popup is
     * open at a time.
     */
    class PwdPopUpWindowListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textview_reset:
                    dismissPop();
                    Intent intent = new Intent(DoorLockPwdTempManageActivity.this, DoorLockPwdTempAddActivity.class);
                    startActivity(intent);
                    break;

                case R.id.textview_delete:
                    dismissPop();
                    // Deleting needs the manager password, so the password popup opens instead of
                    // sending a request straight away.
                    showManagerPwdPop();
                    break;

                case R.id.textview_cancel:
                    dismissPop();
                    break;
            }
        }
    }

    private PwdPopUpWindowListener pwdPopUpWindowListener;
    private ManagePwdListener managePwdListener;

    /**
     * On confirm with non-blank input, closes the popup and starts the delete. On cancel, only
     * closes the popup.
     */
    class ManagePwdListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.text_affirm:
                    if (managePwdEditText != null) {
                        CommonUtils.closeKeyboard(getApplicationContext(), managePwdEditText);
                    }
                    // Input made only of spaces is rejected with a toast. Accepted input is sent
                    // untrimmed.
                    if (null != managePwdEditText.getText() && null != managePwdEditText.getText().toString()
                            && !managePwdEditText.getText().toString().trim().isEmpty()) {
                        dimissManagePwdPop();
                        deleteDoorLockTempPwd(managePwdEditText.getText().toString());
                    } else {
                        viewHandler.sendEmptyMessage(MANAGE_PWD_EMPTY);
                    }
                    break;

                case R.id.text_cancel:
                    dimissManagePwdPop();
                    break;
            }
        }
    }

    /**
     * Posts SHOW_PROGRESS, then asks Service to delete the entry at index using the given manager
     * password.
     */
    private void deleteDoorLockTempPwd(String pwd) {
        if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
            viewHandler.sendEmptyMessage(NO_NETWORK);
        } else {
            viewHandler.sendEmptyMessage(SHOW_PROGRESS);
            // Reads the id from the current dataList at the tapped position, so the list must not
            // have shrunk since the tap.
            Service.getInstance().deleteDoorLockTempPwd(dataList.get(index).getPwdId(), pwd,
                    "MajeStone", null, new ServiceResultProcessor() {
                        @Override
                        public void process(ServiceResult serviceResult) {
                            if (null != serviceResult && serviceResult instanceof GeneralHttpResult) {
                                GeneralHttpResult generalHttpResult = (GeneralHttpResult) serviceResult;
                                if (generalHttpResult.getRESULT_OK() == generalHttpResult.getResultCode()) {
                                    viewHandler.sendEmptyMessage(DELETE_SUCCESS);
                                    // After a successful delete the list is fetched again, so the
                                    // removed entry leaves the screen.
                                    getDoorLockTempPwdList();
                                } else {
                                    // The bundle gets a "message" key only when the server sent
                                    // one, which is why DELETE_FAILED checks for the key.
                                    Message message = new Message();
                                    message.what = DELETE_FAILED;
                                    Bundle bundle = new Bundle();
                                    if (null != generalHttpResult.getMessage()) {
                                        bundle.putString("message", generalHttpResult.getMessage());
                                    }
                                    message.setData(bundle);
                                    viewHandler.sendMessage(message);
                                }
                            }
                            // Posted on every outcome, including a null or unexpected result, so
                            // the progress dialog always closes.
                            viewHandler.sendEmptyMessage(DIMISS_PROGRESS);
                        }
                    });
        }
    }

    /**
     * Dismissing goes through the popup's dismiss listener, which restores the window alpha.
     */
    private void dimissManagePwdPop() {
        if(null != managePwdPopupWindow && managePwdPopupWindow.isShowing()){
            managePwdPopupWindow.dismiss();
        }
    }

    /**
     * Safe to call when the popup was never built or is already hidden.
     */
    private void dismissPop(){
        if(null != pwdPopUpWindow && pwdPopUpWindow.isShowing()){
            pwdPopUpWindow.dismiss();
        }
    }
}
