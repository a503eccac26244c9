/*
 * Shows the selected watch terminal's alarms in a pull-to-refresh list and lets the user switch,
 * delete, add and edit them. Every server call goes through Service with the selected terminal's
 * user name, and each callback posts what-codes to ViewHandler, which does the UI work: progress
 * dialogs, failure toasts and the list refresh. A query fills tempClockList, and REFRESH_ALARM
 * copies it into clockList, the list given to ClockAdapter. Each switch or delete callback posts
 * QUERY_ALARM, so the list is reloaded from the server after the change. Adding and editing happen
 * in AddNewClockActivity, and a result code of 0 from it triggers a reload.
 */
package com.garlefen.smarthome.ui.device.watch;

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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.WatchAlarmData;
import com.smarthome.service.service.param.WatchModifyAlarmParam;
import com.smarthome.service.service.result.GeneralHttpResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 手表闹钟管理
 */
@ContentView(R.layout.activity_watch_clock_manage)
public class ClockManageActivity extends TitleViewActivity {
    private final String TAG = "ClockManage";

    /**
     * Bottom popup built lazily by showDelPop and reused after that; while it is showing, the
     * first touch-down or back press only dismisses it.
     */
    private PopupWindow delPopupWindow;
    private PopupWindowListener popClickListener;
    private ViewHolder viewHolder;
    private View delPop;
    private ViewHandler viewHandler;

    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    @ViewInject(R.id.listview_clock)
    private ListView clockListView;
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout swipeLayout;

    private ClockAdapter clockAdapter;

    /**
     * Staging list that getClock's callback clears or replaces; it reaches the screen only when
     * ViewHandler copies it into clockList on REFRESH_ALARM.
     */
    private List<WatchAlarmData.Alarm> tempClockList = new ArrayList<>();
    /**
     * Rows currently shown. It is only changed in place with clear and addAll, never reassigned,
     * so it stays the same instance that was passed to ClockAdapter.
     */
    private List<WatchAlarmData.Alarm> clockList = new ArrayList<>();
    /**
     * Position of the alarm whose switch was last changed, read later by modifyClock and by the
     * delete popup; -1 means none yet.
     */
    private int index = -1;

    private boolean editMode = false;

    /**
     * The 100x values are Message.what codes handled by ViewHandler; they only need to differ from
     * each other.
     */
    private final int REFRESH_ALARM = 1001;
    private final int QUERY_ALARM = 1002;
    private final int SHOW_ADD_PROGRESS = 1003;
    private final int SHOW_MODIFY_PROGRESS = 1004;
    private final int SHOW_DELETE_PROGRESS = 1005;
    private final int DIMISS_PROGRESS = 1006;
    private final int MODIFY_FAILED = 1007;

    /**
     * One request code for both adding and editing, so onActivityResult reloads the list the same
     * way after either screen.
     */
    private final int ADD_NEW_CLOCK = 2001;

    @Override
    public void init() {
        super.init();
        initTitleBar();
        initView();
        initSwipeLayout();
        getClock();
    }

    private void initTitleBar() {
        initTitleView();
        titleBarView.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClockManageActivity.this.finish();
            }
        });
        setCenterViewContent(getResources().getString(R.string.watch_clock_manage));
    }

    private void initView() {
        if (viewHandler == null) {
            // The no-argument Handler binds to the Looper of the thread running init, so messages
            // posted from service callbacks are handled on that thread, which touches the views.
            viewHandler = new ViewHandler();
        }
        titleBarView.setRightViewContent(getResources().getString(R.string.edit));
        titleBarView.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips edit mode and the button label; the adapter is told so its rows
                // can be redrawn in the new mode.
                editMode = !editMode;
                if (editMode) {
                    titleBarView.setRightViewContent(getResources().getString(R.string.exit_edit));
                } else {
                    titleBarView.setRightViewContent(getResources().getString(R.string.edit));
                }
                if (clockAdapter != null) {
                    clockAdapter.setEditable(editMode);
                    clockAdapter.notifyDataSetChanged();
                }
            }
        });
        // Only the first call builds the adapter and its listeners, so running initView again does
        // not stack a second adapter on the list.
        if (clockAdapter == null) {
            clockAdapter = new ClockAdapter(this, clockList);
            clockListView.setAdapter(clockAdapter);
            clockAdapter.setSwitchBtnChangedListener(new ClockAdapter.SwitchBtnChangedListener() {
                @Override
                public void onClick(int position, boolean isCheck) {
                    // index is stored before the check because modifyClock reads the row from this
                    // field rather than from an argument.
                    index = position;
                    if (index > -1 && index < clockList.size()) {
                        // A callback that reports the state the alarm already has sends no
                        // request; for example, isCheck true on an alarm whose isEnable is already
                        // true does nothing.
                        if (isCheck != clockList.get(index).isEnable()) {
                            modifyClock(isCheck);
                        }
                    }
                }
            });
            clockAdapter.setDeleteListener(new ClockAdapter.DeleteListener() {
                @Override
                public void delete(int pos) {
                    // The position is bounds-checked against clockList so a stale row cannot throw
                    // IndexOutOfBoundsException.
                    if (pos > -1 && pos < clockList.size()) {
                        deleteClock(clockList.get(pos).getId());
                    }
                }
            });
        }
        clockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row opens the same add screen in edit mode by passing every field of
                // that alarm as an extra (id, time, cycle, index, name, enable).
                if (clockList != null && clockList.size() > 0) {
                    if (position > -1 && position < clockList.size()) {
                        startActivityForResult(new Intent(ClockManageActivity.this, AddNewClockActivity.class)
                                .putExtra("id", clockList.get(position).getId())
                                .putExtra("time", clockList.get(position).getTime())
                                .putExtra("cycle", clockList.get(position).getCycle())
                                .putExtra("index", clockList.get(position).getIndex())
                                .putExtra("name", clockList.get(position).getName())
                                .putExtra("enable", clockList.get(position).getEnable()), ADD_NEW_CLOCK);
                    }
                }
            }
        });
    }

    private void initSwipeLayout() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getClock();
            }
        });
        // The four colors are cycled by the pull-to-refresh spinner.
        swipeLayout.setColorScheme(R.color.refresh_color_1,
                R.color.refresh_color_2,
                R.color.refresh_color_3,
                R.color.refresh_color_4);
    }

    private void refreshAlarm() {
        // Runs on the handler's thread. The copy is skipped when tempClockList is null, for
        // instance if the server data returned a null list, and clockList then keeps its old rows.
        if (tempClockList != null && clockList != null) {
            clockList.clear();
            clockList.addAll(tempClockList);
            if (clockAdapter != null) {
                clockAdapter.notifyDataSetChanged();
            }
        }
    }

    private void getClock() {
        // Without a selected terminal that has a user name, no query is sent and no message is
        // posted.
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            if (Service.getInstance().getTermManager().getSelectedTerminal().getUserName() != null) {
                Service.getInstance().watchQueryAlarm(Service.getInstance().getTermManager().getSelectedTerminal().getUserName(), null, "Watches", "1.0", new ServiceResultProcessor() {
                    @Override
                    public void process(ServiceResult result) {
                        // The staging list is emptied first, so any outcome other than a
                        // successful WatchAlarmData reply shows an empty list after the refresh.
                        if (tempClockList != null) {
                            tempClockList.clear();
                        }
                        if (result != null) {
                            if (result instanceof GeneralHttpResult) {
                                GeneralHttpResult generalHttpResult = (GeneralHttpResult) result;
                                if (generalHttpResult.getRESULT_OK() == generalHttpResult.getResultCode()) {
                                    if (generalHttpResult.getGeneralHttpData() != null) {
                                        if (generalHttpResult.getGeneralHttpData() instanceof WatchAlarmData) {
                                            WatchAlarmData data = (WatchAlarmData) generalHttpResult.getGeneralHttpData();
                                            // The reference is replaced with the server's list
                                            // instead of being copied into the existing one.
                                            tempClockList = data.getList();
                                        }
                                    }
                                } else {
                                    // A query failure reuses MODIFY_FAILED only to toast the
                                    // server's message.
                                    if (viewHandler != null) {
                                        Message message = new Message();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("message", generalHttpResult.getMessage());
                                        message.setData(bundle);
                                        message.what = MODIFY_FAILED;
                                        viewHandler.sendMessage(message);
                                    }
                                }
                            }
                        }
                        // REFRESH_ALARM is posted for every reply, success or not, so the spinner
                        // always stops and the screen always matches tempClockList.
                        if (viewHandler != null) {
                            viewHandler.sendEmptyMessage(REFRESH_ALARM);
                        }
                    }
                });
            }
        }
    }

    private void deleteClock(String id) {
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            if (Service.getInstance().getTermManager().getSelectedTerminal().getUserName() != null) {
                if (viewHandler != null) {
                    // The progress dialog is shown before the request and closed by
                    // DIMISS_PROGRESS in the callback.
                    viewHandler.sendEmptyMessage(SHOW_DELETE_PROGRESS);
                }
                Service.getInstance().watchDeleteAlarm(Service.getInstance().getTermManager().getSelectedTerminal().getUserName(), id, "Watches", "1.0", new ServiceResultProcessor() {
                    @Override
                    public void process(ServiceResult result) {
                        if (result != null) {
                            if (result instanceof GeneralHttpResult) {
                                GeneralHttpResult generalHttpResult = (GeneralHttpResult) result;
                                if (generalHttpResult.getRESULT_OK() != generalHttpResult.getResultCode()) {
                                    if (viewHandler != null) {
                                        Message message = new Message();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("message", generalHttpResult.getMessage());
                                        message.setData(bundle);
                                        message.what = MODIFY_FAILED;
                                        viewHandler.sendMessage(message);
                                    }
                                }
                            }
                        }
                        // The list is re-queried whether the delete succeeded or not, so the rows
                        // reflect the server's state either way.
                        if (viewHandler != null) {
                            viewHandler.sendEmptyMessage(QUERY_ALARM);
                        }
                        if (viewHandler != null) {
                            viewHandler.sendEmptyMessage(DIMISS_PROGRESS);
                        }
                    }
                });
            }
        }
    }

    private void modifyClock(boolean enable) {
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            if (Service.getInstance().getTermManager().getSelectedTerminal().getUserName() != null) {
                WatchModifyAlarmParam param = new WatchModifyAlarmParam();
                // Every field except enable is copied from the stored alarm, so only the enabled
                // state changes on the server.
                if (index > -1 && index < clockList.size()) {
                    param.setId(clockList.get(index).getId());
                    param.setName(clockList.get(index).getName());
                    // The colon is removed before sending, so a time of "07:30" is sent as "0730".
                    param.setTime(clockList.get(index).getTime().replace(":", ""));
                    param.setCycle(clockList.get(index).getCycle());
                    param.setIndex(clockList.get(index).getIndex());
                    param.setEnable(enable);
                }
                if (viewHandler != null) {
                    viewHandler.sendEmptyMessage(SHOW_MODIFY_PROGRESS);
                }
                Service.getInstance().watchModifyAlarm(Service.getInstance().getTermManager().getSelectedTerminal().getUserName(), param, "Watches", "1.0", new ServiceResultProcessor() {
                    @Override
                    public void process(ServiceResult result) {
                        if (result != null) {
                            if (result instanceof GeneralHttpResult) {
                                GeneralHttpResult generalHttpResult = (GeneralHttpResult) result;
                                if (generalHttpResult.getRESULT_OK() != generalHttpResult.getResultCode()) {
                                    if (viewHandler != null) {
                                        Message message = new Message();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("message", generalHttpResult.getMessage());
                                        message.setData(bundle);
                                        message.what = MODIFY_FAILED;
                                        viewHandler.sendMessage(message);
                                    }
                                }
                            }
                        }
                        // Reloading after a failed change puts the switch back to the server's
                        // stored state. The progress dialog is closed last.
                        if (viewHandler != null) {
                            viewHandler.sendEmptyMessage(QUERY_ALARM);
                        }
                        if (viewHandler != null) {
                            viewHandler.sendEmptyMessage(DIMISS_PROGRESS);
                        }
                    }
                });
            }
        }
    }

    @OnClick({R.id.textview_add_new_clock})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.textview_add_new_clock:
                if(clockList != null){
                    // At most three alarms are allowed; with three or more listed, a toast is
                    // shown and the add screen is not opened.
                    if(clockList.size() >= 3){
                        ToastUtils.showToast(getResources().getString(R.string.watch_alarm_maximum));
                        return;
                    }
                }
                startActivityForResult(new Intent(this, AddNewClockActivity.class), ADD_NEW_CLOCK);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADD_NEW_CLOCK:
                // 0 is the value of Activity.RESULT_CANCELED, and it is also the code on which the
                // list is reloaded after the add or edit screen closes.
                if (resultCode == 0) {
                    getClock();
                }
                break;
        }
    }

    private void showDelPop() {
        // The popup view and window are each built once and reused, so the click listener and the
        // window settings are set up only on the first call.
        if (delPop == null) {
            delPop = LayoutInflater.from(this).inflate(R.layout.pop_watch_clock_delete, null);
            if (popClickListener == null) {
                popClickListener = new PopupWindowListener();
            }
            if (viewHolder != null) {
                viewHolder.deleteTextView = (TextView) delPop.findViewById(R.id.textview_delete);
            }
            delPop.findViewById(R.id.textview_delete).setOnClickListener(popClickListener);
        }
        if (delPopupWindow == null) {
            delPopupWindow = new PopupWindow(delPop, getWindowWith(), ViewGroup.LayoutParams.WRAP_CONTENT);
            delPopupWindow.setOutsideTouchable(false);
            delPopupWindow.setTouchable(true);
            // Dismissing by any route restores full background alpha, undoing the 0.7 set just
            // before the popup is shown.
            delPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }
            });
            delPopupWindow.setFocusable(true);
            delPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (!delPopupWindow.isShowing()) {
            setBackgroundAlpha(0.7f);
            // The popup is attached only while the activity is neither finishing nor destroyed;
            // the title bar just supplies the window it is anchored to at the bottom.
            if (!this.isFinishing() && !this.isDestroyed()) {
                delPopupWindow.showAtLocation(titleBarView, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    private void dimissDelPop() {
        if (delPopupWindow != null) {
            if (delPopupWindow.isShowing()) {
                delPopupWindow.dismiss();
            }
        }
    }

    private void setBackgroundAlpha(float bgAlpha) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch-down while the popup is visible is consumed after dismissing it, so it
                // does not reach the list underneath; other actions pass through.
                if (delPopupWindow != null && delPopupWindow.isShowing()) {
                    delPopupWindow.dismiss();
                    handled = true;
                } else {
                    handled = super.dispatchTouchEvent(ev);
                }
                break;
            default:
                handled = super.dispatchTouchEvent(ev);
                break;
        }
        return handled;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        // Back key-down closes a visible popup instead of leaving the screen;
                        // otherwise the normal back handling runs.
                        if (delPopupWindow != null && delPopupWindow.isShowing()) {
                            delPopupWindow.dismiss();
                            handled = true;
                        } else {
                            handled = super.dispatchKeyEvent(event);
                        }
                        break;
                    default:
                        handled = super.dispatchKeyEvent(event);
                        break;
                }
                break;
            default:
                handled = super.dispatchKeyEvent(event);
                break;
        }
        return handled;
    }

    class PopupWindowListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textview_delete:
                    dimissDelPop();
                    // The popup is closed first, then the alarm at index is deleted if index is
                    // still a valid position.
                    if (index > -1 && index < clockList.size()) {
                        deleteClock(clockList.get(index).getId());
                    }
                    break;
                default:
                    break;
            }
        }

    }

    class ViewHolder {
        private TextView deleteTextView;
    }

    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case runs on the handler's thread, so view and dialog calls are safe to make
            // from here.
            switch (msg.what) {
                case REFRESH_ALARM:
                    // The spinner is stopped before the rows are swapped, so it stops even when
                    // refreshAlarm skips the copy.
                    swipeLayout.setRefreshing(false);
                    refreshAlarm();
                    break;
                case QUERY_ALARM:
                    getClock();
                    break;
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
                    if (msg.getData() != null) {
                        if (msg.getData().containsKey("message")) {
                            // A toast appears only for a non-null, non-empty server message;
                            // failures without a message stay silent.
                            if (msg.getData().getString("message") != null && !msg.getData().getString("message").isEmpty()) {
                                ToastUtils.showToast(msg.getData().getString("message"));
                            }
                        }
                    }
                    break;
            }
        }
    }

}
