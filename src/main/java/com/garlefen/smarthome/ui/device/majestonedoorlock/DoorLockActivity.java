/*
 * Shows a door lock screen with a locked/unlocked indicator, a refreshable and pageable list of
 * today's user log entries, and a password popup that sends a remote unlock request. Service calls
 * answer through ServiceResultProcessor callbacks. Lock info, unlock results and refresh
 * completion become Messages for ViewHandler, which updates the views; log pages are merged into
 * dataList inside runOnUiThread. The isloading flag allows one log request at a time: loadData
 * sets it, and setComplete clears it after afterRefresh posts REFRESH_COMPLETE. A successful
 * unlock shows the unlocked state and posts a delayed LOCK_DOOR that shows the locked state again
 * after lockDelay.
 */
package com.garlefen.smarthome.ui.device.majestonedoorlock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.LoadMoreListView;
import com.garlefen.smarthome.ui.view.RefreshAndLoadMoreView;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.CommonUtils;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.DoorLockInfoData;
import com.smarthome.service.service.data.GetDoorLockUserLogData;
import com.smarthome.service.service.result.GeneralHttpResult;
import com.smarthome.service.util.NetUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The xUtils annotations bind this layout and the ViewInject fields below, and route the OnClick
 * ids to onClick.
 */
@ContentView(R.layout.activity_door_lock)
public class DoorLockActivity extends TitleViewActivity {
    @ViewInject(R.id.load_more_list)
    private LoadMoreListView mLoadMoreListView;
    @ViewInject(R.id.refresh_and_load_more)
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;

    @ViewInject(R.id.layout_hint)
    private RelativeLayout layoutHint;
    @ViewInject(R.id.layout_above)
    private LinearLayout layoutAbove;
    @ViewInject(R.id.text_hint)
    private TextView textHint;
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    @ViewInject(R.id.text_lockstatus)
    private TextView lockStatus;
    @ViewInject(R.id.img_lock)
    private ImageView imgLock;
    @ViewInject(R.id.img_hint_close)
    private ImageView imgHintClose;
    /**
     * The popup, its inflated view and the password field are created on the first showUnlockPop
     * and then reused, so the same EditText is read later by unlockRemote.
     */
    private PopupWindow popupWindow;
    private EditText pwdEditText;
    private View unlockPop;

    private boolean isloading = false;
    /**
     * Last page number that came back as a GeneralHttpResult; load-more asks for page + 1 cast to
     * byte, so after page 127 the cast gives -128.
     */
    private byte page = 0;
    private DoorLockUserLogAdapter adapter;
    private ViewHandler viewHandler;
    /**
     * The adapter holds this same list instance, so rows merged or removed here show after
     * notifyDataSetChanged without rebinding the adapter.
     */
    private List<GetDoorLockUserLogData> dataList = new ArrayList<>();
    /**
     * Sent to the list view in each REFRESH_COMPLETE message to turn load-more on or off.
     */
    boolean hasMoreData = false;
    private byte startPage = 1;

    private PopupWindowListener popMenuClickListener;

    /**
     * 10 * 1000 ms, so the unlocked state is shown for 10 seconds before LOCK_DOOR reverts it.
     */
    private int lockDelay = 10 * 1000;

    /**
     * Distinct what codes that ViewHandler switches on; the values only need to differ from each
     * other.
     */
    private final int REFRESH_DOOR_LOCK_INFO = 2000;
    private final int NO_NETWORK = 2001;
    private final int REFRESH_COMPLETE = 2002;
    private final int PWD_EMPTY = 2006;
    private final int UNLOCK_SUCCESS = 2007;
    private final int UNLOCK_FAILED = 2008;
    private final int LOCK_DOOR = 2009;

    @Override
    public void init() {
        super.init();
        // The title bar must be set up before initView, which sends loadData's messages through
        // the same activity.
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        titleBarView.setImgRightOneResource(R.mipmap.joker_more);
        titleBarView.setImgRightOneOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DoorLockActivity.this, DoorLockMoreSettingActivity.class));
            }
        });
        titleBarView.setTitleBackgroundColor(getResources().getColor(R.color.color_door_close));
    }

    private void initView() {
        // The handler must exist before loadData runs, because the no-network path sends
        // NO_NETWORK and REFRESH_COMPLETE through it at once.
        if(viewHandler == null)
            viewHandler = new ViewHandler();

        lockStatus.setText(getResources().getString(R.string.door_lock_locked));

        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);

        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(startPage);
            }
        });

        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more asks for the page after the last one recorded in page; refresh always
                // starts again from startPage.
                loadData((byte) (page + 1));
            }
        });

        mLoadMoreListView.setFootViewVisibility(false);
        mLoadMoreListView.setFootLayoutBackground(getResources().getColor(R.color.transparent));

        // loadData runs before the adapter exists; on the no-network path afterRefresh sees a null
        // adapter and skips notifyDataSetChanged, and the adapter built next still wraps the same
        // dataList.
        if(adapter == null){
            loadData(startPage);
            adapter = new DoorLockUserLogAdapter(getApplicationContext(),dataList);
        }

        mLoadMoreListView.setAdapter(adapter);

        textHint.setText(getResources().getString(R.string.door_lock_unlock));

        imgHintClose.setColorFilter(getResources().getColor(R.color.door_lock_hint));
    }

    /**
     * fresh  data when resume
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Lock info is requested on every resume, so the title shows the device name fetched most
        // recently, also after returning from the settings screens.
        getDoorLockStatus();
    }

    /**
     * set a request to get door lock info
     */
    private void getDoorLockStatus(){
        // Only a GeneralHttpResult carrying DoorLockInfoData reaches the handler; any other result
        // is dropped and the title keeps its current text.
        Service.getInstance().getDoorLockInfo(APPSPManager.getDeviceSNTag(), "MajeStone", null, new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                if (serviceResult != null && serviceResult instanceof GeneralHttpResult) {
                    GeneralHttpResult generalHttpResult = (GeneralHttpResult) serviceResult;
                    if (generalHttpResult.getGeneralHttpData() != null && generalHttpResult.getGeneralHttpData() instanceof DoorLockInfoData) {
                        DoorLockInfoData data = (DoorLockInfoData) generalHttpResult.getGeneralHttpData();
                        Message msg = new Message();
                        msg.what = REFRESH_DOOR_LOCK_INFO;
                        msg.obj = data;
                        viewHandler.sendMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * click  event ,include  unlock ,userlog ,password ,finger ,card ,hint close
     */
    @OnClick({R.id.img_lock,R.id.img_pwd,R.id.img_finger,R.id.img_card,R.id.img_hint_close,R.id.text_user_log})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.img_lock:
                showUnlockPop();
                break;

            case R.id.img_pwd:
                startActivity(new Intent(this,DoorLockPwdManageActivity.class));
                break;

            case R.id.img_finger:
                startActivity(new Intent(this,DoorLockFingerPrintManageActivity.class));
                break;

            case R.id.img_card:
                startActivity(new Intent(this,DoorLockCardManageActivity.class));
                break;

            case R.id.text_user_log:
                startActivity(new Intent(this,DoorLockUserLogActivity.class));
                break;

            case R.id.img_hint_close:
                // The hint stays hidden until setLockStatus(false) makes it visible again.
                layoutHint.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * get door lock user log
     */
    private void loadData(final byte temppage){
        // A refresh or load-more that arrives while a request is in flight is ignored, not queued.
        if(isloading){
            return;
        }

        isloading = true;

        // Without a network the request is skipped, load-more is turned off and afterRefresh still
        // runs so the refreshing spinner and isloading are reset.
        if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
            viewHandler.sendEmptyMessage(NO_NETWORK);
            hasMoreData = false;
            afterRefresh();
            return;
        }

        Service.getInstance().getDoorLockUserLog(APPSPManager.getDeviceSNTag(), temppage + "", "MajeStone", null, new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                runOnUiThread(new Runnable() { public void run() { // the list that the adapter shows changes on the main thread only
                if (serviceResult != null && serviceResult instanceof GeneralHttpResult) {
                    GeneralHttpResult generalHttpResult = (GeneralHttpResult)serviceResult;
                    // The result code is compared with the result object's own RESULT_OK value.
                    if (generalHttpResult.getRESULT_OK() == generalHttpResult.getResultCode()) {
                        if (generalHttpResult.getGeneralHttpDatasList() != null && generalHttpResult.getGeneralHttpDatasList().size() != 0) {
                            List<GetDoorLockUserLogData> datalist = (List<GetDoorLockUserLogData>) generalHttpResult.getGeneralHttpDatasList();
                            // The shared list, the new rows and both page numbers go to
                            // RefreshAndLoadMoreUtil; its boolean answer becomes hasMoreData.
                            if(RefreshAndLoadMoreUtil.getInstance().getDataStatus(dataList, datalist, temppage, startPage))
                                hasMoreData = true;
                            else
                                hasMoreData = false;
                        } else {
                            hasMoreData = false;
                        }
                    }
                    else{
                        hasMoreData = false;
                    }
                    afterRefresh();
                    // page moves to the requested page for any GeneralHttpResult, including one
                    // whose code was not OK or whose list was empty.
                    page = temppage;
                }else{
                    // For a null or other result type, page keeps its old value, so the next
                    // load-more asks for the same page again.
                    hasMoreData = false;
                    afterRefresh();
                }
                }});
            }
        });
    }


    /**
     * Prunes the list, redraws it and posts REFRESH_COMPLETE; the hasMoreData value is read after
     * pruning, so a removal found here reaches the list view.
     */
    private void afterRefresh(){
        removeDataByTimeStamp();
        if(adapter != null)
            adapter.notifyDataSetChanged();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasMoreData", hasMoreData);
        Message message = new Message();
        message.setData(bundle);
        message.what = REFRESH_COMPLETE;
        viewHandler.sendMessage(message);
    }

    /*
    *  remove user log that doesn't happen in the day
    */
    private void removeDataByTimeStamp() {
        if (dataList != null) {
            // A new formatter is built on each call, giving the current day as yyyy-MM-dd, the
            // form that is searched for inside each log time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String today = sdf.format(System.currentTimeMillis());
            for (int i = 0; i < dataList.size(); i++) {
                // An entry is kept only when its log time text contains today's date string; a
                // null log time would throw here.
                if (!dataList.get(i).getLogTime().contains(today)) {
                    dataList.remove(i);
                    // Stepping back keeps the next entry from being skipped: with [today,
                    // yesterday, today], index 1 is removed, i goes to 0 and then 1, which now
                    // holds the last entry.
                    i--;
                    // Once older entries appear, later pages would be older still, so load-more is
                    // turned off.
                    hasMoreData = false;
                }
            }
        }
    }

    /**
     * Called from ViewHandler on REFRESH_COMPLETE; this is the only place isloading is cleared, so
     * every loadData path must end in afterRefresh.
     */
    private void setComplete() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRefreshAndLoadMoreView.setRefreshing(false);
                mLoadMoreListView.onLoadComplete();
                isloading = false;
            }
        });
    }

    /**
     * show  unlock dialog
     */
    @SuppressWarnings("deprecation")
    private void showUnlockPop(){
        if (null == unlockPop) {
            unlockPop = LayoutInflater.from(this).inflate(R.layout.pop_door_unlock, null);

            if (popMenuClickListener == null)
                popMenuClickListener = new PopupWindowListener();
            // Both buttons share one listener that switches on the clicked view id.
            unlockPop.findViewById(R.id.text_affirm).setOnClickListener(popMenuClickListener);
            unlockPop.findViewById(R.id.text_cancel).setOnClickListener(popMenuClickListener);

            pwdEditText = (EditText)unlockPop.findViewById(R.id.edittext_unlock);
        }

        if (null == popupWindow) {
            // The popup is the window width less 40 dp and as tall as its content.
            popupWindow = new PopupWindow(unlockPop, (int) (getWindowWith() - dp2px(40)), WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1.0f);
                }
            });
            // A focusable popup lets the password field receive the soft keyboard, and
            // ADJUST_RESIZE keeps the field above it.
            popupWindow.setFocusable(true);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        if (!popupWindow.isShowing()) {
            // The window is dimmed whenever the popup opens; the dismiss listener above restores
            // full alpha, whichever path dismisses it.
            setBackgroundAlpha(0.7f);

            // The previous password is cleared on each opening, not on dismissal, so unlockRemote
            // can still read it after the popup closes.
            if (pwdEditText != null)
                pwdEditText.setText("");

            // Showing a popup on a finishing or destroyed activity has no valid window to attach
            // to, so it is skipped.
            if (!isFinishing() && !isDestroyed()) {
                popupWindow.showAtLocation(imgLock, Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * set a request to unlock
     */
    private void unlockRemote(){
        // The popup is already closed at this point, so with no network the user only sees the
        // offline toast.
        if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
            viewHandler.sendEmptyMessage(NO_NETWORK);
            return;
        }

        // The password is read from the field at send time; an unlock failure or a result of
        // another type leaves the screen in the locked state.
        Service.getInstance().doorLockUnlockRemote(APPSPManager.getDeviceSNTag(), pwdEditText.getText().toString(), "MajeStone", null, new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                if (serviceResult != null && serviceResult instanceof GeneralHttpResult) {
                    GeneralHttpResult generalHttpResult = (GeneralHttpResult) serviceResult;
                    if (generalHttpResult.getRESULT_OK() == generalHttpResult.getResultCode()) {
                        viewHandler.sendEmptyMessage(UNLOCK_SUCCESS);
                    }else{

                        Message msg = new Message();
                        msg.what = UNLOCK_FAILED;
                        Bundle bundle = new Bundle();
                        if(generalHttpResult.getMessage() != null)
                            bundle.putString("message",generalHttpResult.getMessage());
                        msg.setData(bundle);

                        viewHandler.sendMessage(msg);
                    }
                }
            }
        });
    }

    private void dimissPwdPop(){
        if(popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    private void setBackgroundAlpha(float bgAlpha){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // FLAG_DIM_BEHIND is added on every call and never cleared; only alpha changes between 0.7
        // and 1.0.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * disMiss  unlock dialog
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean returnValue;
        // While the popup is open, the first touch that reaches the activity closes it and is
        // consumed, so it never reaches the views below.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            returnValue = true;
        }else{
            returnValue = super.dispatchTouchEvent(ev);
        }
        return returnValue;
    }

    /**
     * disMiss unlock dialog
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean returnValue;
        // Only the back key's ACTION_DOWN closes an open popup; its ACTION_UP and all other keys
        // pass through as usual.
        if((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
            returnValue = true;
        }else{
            returnValue = super.dispatchKeyEvent(event);
        }
        return returnValue;
    }

    /**
     * set  lock status
     */
    private void setLockStatus(boolean lock){
        if(lock){
            layoutHint.setVisibility(View.GONE);
            imgLock.setImageResource(R.mipmap.sk_icon_lock_main_lock_pressed);
            lockStatus.setText(getResources().getString(R.string.door_lock_locked));
            layoutAbove.setBackgroundColor(getResources().getColor(R.color.color_door_close));
            titleBarView.setTitleBackgroundColor(getResources().getColor(R.color.color_door_close));
        }else{
            layoutHint.setVisibility(View.VISIBLE);
            imgLock.setImageResource(R.mipmap.sk_icon_lock_main_unlock);
            lockStatus.setText(getResources().getString(R.string.door_lock_unlocked));
            layoutAbove.setBackgroundColor(getResources().getColor(R.color.color_door_open));
            titleBarView.setTitleBackgroundColor(getResources().getColor(R.color.color_door_open));

            // show the locked state again after the delay
            viewHandler.removeMessages(LOCK_DOOR);
            // Removing any pending LOCK_DOOR first restarts the timer, so a second unlock within
            // 10 seconds gives a full 10 seconds from that unlock.
            viewHandler.sendEmptyMessageDelayed(LOCK_DOOR, lockDelay);
        }
    }

    private void refreshDoorLockInfo(DoorLockInfoData data){
        if(data != null){
            // Only the title text changes; the lock state shown is not taken from this data.
            setCenterViewContent(data.getDeviceName());
        }
    }

    /**
     * handle message the activity send
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case REFRESH_DOOR_LOCK_INFO:
                    if(msg != null ) {
                        // Messages whose obj is not DoorLockInfoData are ignored here.
                        if(msg.obj instanceof DoorLockInfoData)
                            refreshDoorLockInfo((DoorLockInfoData)msg.obj);
                    }
                    break;

                case NO_NETWORK:
                    ToastUtils.showToast(getResources().getString(R.string.server_offline));
                    break;

                case REFRESH_COMPLETE:
                    // setComplete resets the spinner and isloading, then the list view gets the
                    // hasMoreData flag carried in the message bundle.
                    setComplete();
                    if(msg.getData() != null && msg.getData().containsKey("hasMoreData")) {
                        if(msg.getData().getBoolean("hasMoreData"))
                            mLoadMoreListView.setHaveMoreData(true);
                        else
                            mLoadMoreListView.setHaveMoreData(false);
                    }

                    // The list is redrawn again here as well as in afterRefresh.
                    if(adapter != null)
                        adapter.notifyDataSetChanged();
                    break;

                case PWD_EMPTY:
                    ToastUtils.showToast(getResources().getString(R.string.door_lock_pwd_long_time_add_pwd_empty));
                    break;

                case UNLOCK_SUCCESS:
                    ToastUtils.showToast(getResources().getString(R.string.door_lock_unlock_success));
                    setLockStatus(false);
                    break;

                case UNLOCK_FAILED:
                    // The toast is shown only when the failure bundle holds a non-null message.
                    if(msg != null && msg.getData() != null && msg.getData().containsKey("message")){
                        if(msg.getData().getString("message") != null)
                            ToastUtils.showToast(msg.getData().getString("message"));
                    }
                    break;

                case LOCK_DOOR:
                    // The delayed message from setLockStatus(false) brings back the locked icon,
                    // colors and text and hides the hint.
                    setLockStatus(true);
                    break;

                default:
                    break;
            }
        }
    }

    class PopupWindowListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.text_affirm:
                    // The keyboard is closed before the password check, so it is closed for both
                    // an empty and a filled field.
                    if(pwdEditText != null)
                        CommonUtils.closeKeyboard(getApplicationContext(), pwdEditText);

                    // Whitespace alone counts as empty: the popup stays open and only a toast is
                    // shown.
                    if(pwdEditText.getText() == null
                            || pwdEditText.getText().toString() == null
                            || pwdEditText.getText().toString().trim().isEmpty()){
                        viewHandler.sendEmptyMessage(PWD_EMPTY);
                    }else{
                        // The popup is dismissed before the request is sent; the field text stays
                        // set, so unlockRemote still reads the entered password.
                        dimissPwdPop();
                        unlockRemote();
                    }
                    break;

                case R.id.text_cancel:
                    if(popupWindow != null && popupWindow.isShowing())
                        popupWindow.dismiss();
                    break;

                default:
                    break;
            }
        }
    }
}
