/*
 * Manages the long-term passwords of a door lock as a list of numbered slots, where list row n
 * stands for slot n + 1. Each resume and each swipe-to-refresh reloads the slot list from Service
 * into dataList, which the adapter shows. Tapping an empty row opens the add screen for that slot.
 * Tapping a filled row opens an action popup to edit the remark, reset the password, or delete it;
 * delete first asks for the manage password in a second popup. Network callbacks report back
 * through ViewHandler messages, and a remark returned by the add screen is kept in fields until
 * the next reload, which then applies it.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.GetDoorLockLongTimePwdListData;
import com.smarthome.service.service.result.GeneralHttpResult;
import com.smarthome.service.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_door_lock_pwd_long_time_manage)
public class DoorLockPwdLongTimeManageActivity extends TitleViewActivity {
    @ViewInject(R.id.listview_pwd)
    private ListView pwdListView;
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout swipeLayout;

    /**
     * Action popup content; it is inflated once on first use and reused after that.
     */
    private View pwdPop;
    private PopupWindow pwdPopUpWindow;
    private PwdPopUpWindowListener pwdPopUpWindowListener;
    private DoorLockPwdLongTimeAdapter adapter;
    /**
     * Guards loadData against re-entry; it is set and cleared within the same call.
     */
    private boolean isloading = false;
    /**
     * Slots that currently have a password, in server order, so a list row number is not an index
     * into this list. The adapter holds this same list object, so it is cleared and refilled in
     * place and never replaced.
     */
    private List<GetDoorLockLongTimePwdListData> dataList = new ArrayList<GetDoorLockLongTimePwdListData>();
    /**
     * Index into dataList of the last tapped filled slot, or -1; isItemHasData sets it, and reset,
     * delete and edit remark read it.
     */
    private int position = -1;
    /**
     * Slot number (row + 1) of the last tapped filled slot; it is passed to the add screen when a
     * password is reset.
     */
    private int index = -1;
    /**
     * Set by onActivityResult when the add screen returns a remark; the next successful reload
     * sends that remark and clears the flag.
     */
    private boolean modifyRemark = false;
    /**
     * Remark waiting to be applied to slot pwdIndex after the next reload.
     */
    private String pwnNote = "";
    private int pwdIndex = -1;
    private ViewHandler viewHandler;

    private View managePwdPop;
    private PopupWindow managePwdPopupWindow;
    private EditText managePwdEditText;
    private ManagePwdListener managePwdListener;

    /**
     * Message codes for ViewHandler; the 2000 range is kept apart from the 1000-range request and
     * result codes used with the add screen.
     */
    private final int NO_NETWORK = 2001;
    private final int REFRESH_COMPLETE = 2002;
    /**
     * Request code for the add screen, used both for empty slots and for reset.
     */
    private final int ADD_LONG_TIME_PWD = 1001;
    /**
     * Result code the add screen must return for its remark extras to be read.
     */
    private final int ADD_LONG_TIME_PWD_SUCCESS = 1002;
    private final int MODIFY_SUCCESS = 2003;
    private final int MODIFY_FAILED = 2004;
    private final int DELETE_SUCCESS = 2005;
    private final int DELETE_FAILED = 2006;
    private final int MANAGE_PWD_EMPTY = 2007;
    private final int SHOW_PROGRESS = 2008;
    private final int DIMISS_PROGRESS = 2009;

    @Override
    public void init() {
        super.init();
        initTitleBar();
        initView();
    }

    private void initTitleBar()
    {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.door_lock_pwd_long_time_manage));
    }

    /**
     * Creates the handler and the adapter only if they are null, so a repeated call does not
     * replace the adapter the ListView already holds.
     */
    private void initView()
    {
        if(viewHandler == null)
        {
            // A Handler built without a Looper uses the looper of the thread that creates it, so
            // its messages run on that thread.
            viewHandler = new ViewHandler();
        }

        if(adapter == null)
        {
            adapter = new DoorLockPwdLongTimeAdapter(getApplicationContext(), dataList);
            pwdListView.setAdapter(adapter);
        }

        initSwipeLayout();

        pwdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A filled slot opens the action popup; an empty one goes straight to the add
                // screen.
                if(isItemHasData(position))
                {
                    // Stores the 1-based slot number, so row 0 becomes slot 1.
                    index = position + 1;
                    showPwdPop();
                }
                else
                {
                    Intent intent = new Intent(DoorLockPwdLongTimeManageActivity.this, DoorLockPwdLongTimeAddActivity.class);
                    intent.putExtra("index", position + 1);
                    startActivityForResult(intent, ADD_LONG_TIME_PWD);
                }
            }
        });
    }

    /**
     * Takes a 0-based row and looks for the entry whose pwdIndex equals row + 1. On a match it
     * records that entry's dataList index in position; otherwise position stays -1. For example,
     * tapping row 2 looks for pwdIndex 3, and if dataList[0] holds slot 3, position becomes 0.
     */
    private boolean isItemHasData(int index)
    {
        boolean hasData = false;
        // position is reset before the search so that a miss never leaves an older match in place.
        position = -1;
        for(int i = 0; i < dataList.size(); i++)
        {
            GetDoorLockLongTimePwdListData data = dataList.get(i);
            if((index+1) == data.getPwdIndex())
            {
                hasData = true;
                position = i;
                break;
            }
        }
        return hasData;
    }

    /**
     * Reloads on every resume, so the list picks up changes made in the add or remark screens. It
     * also runs the pending remark step, because onActivityResult is called before onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDoorLockLongTimePwd();
    }

    /**
     * Unlike isItemHasData, this takes a 1-based slot number. It returns that slot's pwdId, or
     * null if the slot is not in dataList.
     */
    private String getPwdWithIndex(int index)
    {
        String pwdId = null;
        for(int i = 0; i < dataList.size(); i++)
        {
            GetDoorLockLongTimePwdListData data = dataList.get(i);
            if(index == data.getPwdIndex())
            {
                pwdId = data.getPwdId();
                break;
            }
        }
        return pwdId;
    }

    /**
     * Replaces dataList with the server's slot list. If no network is available, it only shows the
     * offline toast and leaves the list as it is.
     */
    private void getDoorLockLongTimePwd()
    {
        if(!NetUtil.isNetworkAvailable(getApplicationContext()))
        {
            viewHandler.sendEmptyMessage(NO_NETWORK);
            return;
        }

        Service.getInstance().getDoorLockLongTimePwdList(APPSPManager.getDeviceSNTag(), "MajeStone", null, new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult result) {
                runOnUiThread(new Runnable() { public void run() { // the list that the adapter shows changes on the main thread only
                if (result != null && result instanceof GeneralHttpResult) {
                    GeneralHttpResult generalHttpResult = (GeneralHttpResult) result;
                    if (generalHttpResult.getRESULT_OK() == generalHttpResult.getResultCode()) {

                        // The list is cleared before the response is checked for data, so a
                        // successful but empty response shows every row as empty.
                        if(dataList != null) {
                            dataList.clear();
                        }

                        if(generalHttpResult.getGeneralHttpDatasList() != null && generalHttpResult.getGeneralHttpDatasList().size() != 0)
                        {
                            List<GetDoorLockLongTimePwdListData> tempDataList = (List<GetDoorLockLongTimePwdListData>)generalHttpResult.getGeneralHttpDatasList();
                            dataList.addAll(tempDataList);

                            // The remark can only be sent once the reloaded list has the new slot,
                            // because its pwdId comes from that list. If the slot is still
                            // missing, getPwdWithIndex returns null and the remark is dropped.
                            if(modifyRemark)
                            {
                                if(-1 != pwdIndex && pwnNote != null)
                                {
                                    modifyDoorLockLongTimePwdRemark(getPwdWithIndex(pwdIndex), pwnNote);
                                }
                                // The flag is cleared even when nothing was sent, so a remark is
                                // tried only once. A response with no data leaves the flag set
                                // until a reload that does return data.
                                modifyRemark = false;
                            }
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // On failure no message is sent, and the list stays cleared only if the
                        // failure happens after clear.
                        viewHandler.sendEmptyMessage(REFRESH_COMPLETE);
                    }
                }
                }});
            }
        });
    }

    private void initSwipeLayout()
    {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        swipeLayout.setColorScheme(R.color.refresh_color_1, R.color.refresh_color_2, R.color.refresh_color_3, R.color.refresh_color_4);
    }


    /**
     * The request is asynchronous, so the spinner is stopped as soon as the request is sent, not
     * when the list arrives.
     */
    private void loadData()
    {
        if(isloading)
        {
            return;
        }
        isloading = true;
        getDoorLockLongTimePwd();
        isloading = false;
        swipeLayout.setRefreshing(false);
    }

    /**
     * Shows the modify, reset and delete popup at the bottom, anchored to the title bar, and dims
     * the activity behind it. The view and window are built once and reused.
     */
    private void showPwdPop()
    {
        if(pwdPop == null)
        {
            pwdPop = LayoutInflater.from(this).inflate(R.layout.pop_door_lock_pwd_long_time, null);
            if(pwdPopUpWindowListener == null)
            {
                pwdPopUpWindowListener = new PwdPopUpWindowListener();
            }
            pwdPop.findViewById(R.id.textview_modify).setOnClickListener(pwdPopUpWindowListener);
            pwdPop.findViewById(R.id.textview_reset).setOnClickListener(pwdPopUpWindowListener);
            pwdPop.findViewById(R.id.textview_delete).setOnClickListener(pwdPopUpWindowListener);
        }
        if(pwdPopUpWindow == null)
        {
            // Width is getWindowWith() minus dp2px(50), so the popup leaves a margin at the sides.
            pwdPopUpWindow = new PopupWindow(pwdPop, (int)(getWindowWith() - dp2px(50)), ViewGroup.LayoutParams.WRAP_CONTENT);
            pwdPopUpWindow.setOutsideTouchable(false);
            pwdPopUpWindow.setTouchable(true);
            // The dismiss listener restores full opacity, however the popup is closed.
            pwdPopUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1);
                }
            });
            pwdPopUpWindow.setFocusable(true);
            pwdPopUpWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        if(!pwdPopUpWindow.isShowing())
        {
            setBackgroundAlpha(0.7f);
            // Showing a window on an activity that is finishing or destroyed would fail because
            // its window token is no longer valid.
            if(!isFinishing() && !isDestroyed())
            {
                pwdPopUpWindow.showAtLocation(titleBarView, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Deletes the entry at dataList[position], so position must still point at the slot picked in
     * the action popup. managePwd is sent with the request; the server's reply decides success.
     */
    private void deleteDoorLockLongTimePwd(String managePwd)
    {
        if(!NetUtil.isNetworkAvailable(getApplicationContext()))
        {
            viewHandler.sendEmptyMessage(NO_NETWORK);
            return;
        }

        viewHandler.sendEmptyMessage(SHOW_PROGRESS);
        Service.getInstance().deleteDoorLockLongTimePwd(dataList.get(position).getPwdId(), managePwd, "MajeStone", null, new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult result) {
                if(result != null && result instanceof GeneralHttpResult)
                {
                    GeneralHttpResult generalHttpResult = (GeneralHttpResult)result;
                    if(generalHttpResult.getRESULT_OK() == generalHttpResult.getResultCode())
                    {
                        // After a successful delete the list is reloaded, so the deleted slot
                        // shows as empty again.
                        viewHandler.sendEmptyMessage(DELETE_SUCCESS);
                        getDoorLockLongTimePwd();
                    }
                    else
                    {
                        // The server's failure text is passed in the message bundle under
                        // "message", and ViewHandler shows it as a toast.
                        Message msg = new Message();
                        msg.what = DELETE_FAILED;
                        Bundle bundle = new Bundle();
                        if(generalHttpResult.getMessage() != null)
                        {
                            bundle.putString("message", generalHttpResult.getMessage());
                        }
                        msg.setData(bundle);
                        viewHandler.sendMessage(msg);
                    }
                }
                // Sent after every reply, including one that is not a GeneralHttpResult, so the
                // progress dialog from SHOW_PROGRESS is always closed.
                viewHandler.sendEmptyMessage(DIMISS_PROGRESS);
            }
        });
    }

    /**
     * Asks for the manage password before a delete, shown centred over a dimmed activity. Its
     * views are created once and reused.
     */
    private void showManagerPwdPop()
    {
        if(managePwdPop == null)
        {
            managePwdPop = LayoutInflater.from(this).inflate(R.layout.pop_door_manager_pwd, null);

            if(managePwdListener == null)
            {
                managePwdListener = new ManagePwdListener();
            }
            managePwdPop.findViewById(R.id.text_affirm).setOnClickListener(managePwdListener);
            managePwdPop.findViewById(R.id.text_cancel).setOnClickListener(managePwdListener);
            managePwdEditText = (EditText)managePwdPop.findViewById(R.id.edittext_unlock);
        }
        if(managePwdPopupWindow == null)
        {
            managePwdPopupWindow = new PopupWindow(managePwdPop, (int)(getWindowWith() - dp2px(40)), ViewGroup.LayoutParams.WRAP_CONTENT);
            managePwdPopupWindow.setOutsideTouchable(false);
            managePwdPopupWindow.setTouchable(true);
            managePwdPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1);
                }
            });
            managePwdPopupWindow.setFocusable(true);
            managePwdPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        if(!managePwdPopupWindow.isShowing())
        {
            setBackgroundAlpha(0.7f);
            if(managePwdEditText != null) {
                // The field is cleared each time the popup opens, so an earlier entry is not
                // reused.
                managePwdEditText.setText("");
            }

            if(!isFinishing() && !isDestroyed()) {
                managePwdPopupWindow.showAtLocation(titleBarView, Gravity.CENTER, 0, 0);
            }
        }
    }

    private void dimissManagePwdPop()
    {
        if(managePwdPopupWindow != null && managePwdPopupWindow.isShowing())
        {
            managePwdPopupWindow.dismiss();
        }
    }

    /**
     * Sets the activity window's alpha; 0.7 while a popup is open and 1 when it closes.
     * FLAG_DIM_BEHIND is added on every call.
     */
    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * While the action popup is open, any touch that reaches the activity window closes it and is
     * consumed, so the list row under the finger is not tapped. The manage password popup is not
     * covered here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(pwdPopUpWindow != null && pwdPopUpWindow.isShowing()) {
            pwdPopUpWindow.dismiss();
        }
        else
        {
            return super.dispatchTouchEvent(ev);
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back closes only the action popup, on key down, and is consumed. Otherwise back goes
        // through normal handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN&& pwdPopUpWindow != null && pwdPopUpWindow.isShowing()) {
            pwdPopUpWindow.dismiss();
        }
        else
        {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }


    private void dismissPop()
    {
        if(pwdPopUpWindow != null && pwdPopUpWindow.isShowing())
        {
            pwdPopUpWindow.dismiss();
        }
    }

    /**
     * Stores the slot and remark returned by the add screen for the reload in onResume to apply.
     * Both extras must be present, or nothing is kept.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode)
        {
            case ADD_LONG_TIME_PWD:
                if(ADD_LONG_TIME_PWD_SUCCESS == resultCode)
                {
                    if(data != null && data.getExtras() != null)
                    {
                        if(data.getExtras().containsKey("pwdIndex") && data.getExtras().containsKey("remark"))
                        {
                            modifyRemark = true;
                            pwdIndex = data.getExtras().getInt("pwdIndex");
                            pwnNote = data.getExtras().getString("remark");
                        }
                    }
                }
                break;
        }
    }

    /**
     * Sends a new remark for pwdId. A null pwdId means the slot was not found, and then nothing is
     * sent.
     */
    private void modifyDoorLockLongTimePwdRemark(String pwdId, String remark)
    {
        if(pwdId != null)
        {
            if(!NetUtil.isNetworkAvailable(getApplicationContext()))
            {
                viewHandler.sendEmptyMessage(NO_NETWORK);
                return;
            }

            Service.getInstance().modifyDoorLockLongTimePwdRemark(pwdId, remark, false, " ", "MajeStone", null, new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult result) {
                    if(result != null && result instanceof GeneralHttpResult)
                    {
                        GeneralHttpResult generalHttpResult = (GeneralHttpResult)result;
                        if(generalHttpResult.getRESULT_OK() == generalHttpResult.getResultCode())
                        {
                            // A reload follows a successful change, so the list shows the new
                            // remark.
                            getDoorLockLongTimePwd();
                            viewHandler.sendEmptyMessage(MODIFY_SUCCESS);
                        }
                        else
                        {
                            viewHandler.sendEmptyMessage(MODIFY_FAILED);
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs on the thread that created it and turns message codes into toasts, list refreshes and
     * progress dialog changes. This lets network callbacks update the screen without touching
     * views from their own thread.
     */
    class ViewHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case NO_NETWORK:
                    ToastUtils.showToast(getResources().getString(R.string.server_offline));
                    break;
                case REFRESH_COMPLETE:
                    if(adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case MODIFY_FAILED:
                    ToastUtils.showToast(getResources().getString(R.string.door_lock_pwd_long_time_modify_remark_failed));
                    break;
                case DELETE_FAILED:
                    // A delete failure with no server text shows no toast.
                    if(msg != null && msg.getData() != null && msg.getData().containsKey("message") && msg.getData().getString("message") != null)
                    {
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
     * Handles the three actions of the popup; each one closes the popup first so the screen is not
     * left dimmed.
     */
    class PwdPopUpWindowListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.textview_modify:
                    dismissPop();
                    Intent intent = new Intent(DoorLockPwdLongTimeManageActivity.this, DoorLockPwdLongTimeRemarkActivity.class);
                    // The remark and pwdId are sent only when position is in range and both values
                    // exist; otherwise the remark screen opens without extras. That screen is
                    // started without a result, and the reload in onResume shows any change.
                    if(-1 < position
                            && position < dataList.size()
                            && dataList.get(position) != null
                            && dataList.get(position).getPwdNote() != null
                            && dataList.get(position).getPwdId() != null)
                    {
                        intent.putExtra("remark", dataList.get(position).getPwdNote());
                        intent.putExtra("pwdId", dataList.get(position).getPwdId());
                    }
                    startActivity(intent);
                    break;
                case R.id.textview_reset:
                    dismissPop();
                    // Reset reuses the add screen for the same slot number. It is started for a
                    // result so that a remark returned with ADD_LONG_TIME_PWD_SUCCESS is applied
                    // after the next reload.
                    Intent resetIntent = new Intent(DoorLockPwdLongTimeManageActivity.this, DoorLockPwdLongTimeAddActivity.class);
                    // The extra key is spelled "reamrk" here, while onActivityResult reads
                    // "remark" from the returned data.
                    resetIntent.putExtra("reamrk", dataList.get(position).getPwdNote());
                    resetIntent.putExtra("index", index);
                    startActivityForResult(resetIntent, ADD_LONG_TIME_PWD);
                    break;
                case R.id.textview_delete:
                    dismissPop();
                    // Delete does not run right away; it waits for the manage password entered in
                    // the second popup.
                    showManagerPwdPop();
                    break;
            }
        }
    }

    class ManagePwdListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.text_cancel:
                    dimissManagePwdPop();
                    break;
                case R.id.text_affirm:
                    if(managePwdEditText != null)
                    {
                        CommonUtils.closeKeyboard(getApplicationContext(), managePwdEditText);
                    }
                    // An empty or whitespace-only entry keeps the popup open and shows a hint. The
                    // check uses trimmed text, but the untrimmed text is what gets sent.
                    if(managePwdEditText.getText() == null || managePwdEditText.getText().toString() == null || managePwdEditText.getText().toString().trim().isEmpty())
                    {
                        viewHandler.sendEmptyMessage(MANAGE_PWD_EMPTY);
                        return;
                    }
                    // The popup is closed before the request, so the progress dialog shown by the
                    // delete is not behind it.
                    dimissManagePwdPop();
                    deleteDoorLockLongTimePwd(managePwdEditText.getText().toString());
                    break;
            }
        }
    }

}
