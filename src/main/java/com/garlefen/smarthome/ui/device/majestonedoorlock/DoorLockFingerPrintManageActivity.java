/*
 * Shows the fingerprints stored on a door lock, fetched from the service for the device serial and
 * reloaded on every resume and on swipe-to-refresh. Tapping an entry works in one of two modes.
 * When opened from the alert-fingerprint screen, it passes the entry's index on to the
 * alert-telephone screen. Otherwise it opens a popup to edit the note, delete the entry or cancel;
 * delete first asks for a management password in a second popup. Network callbacks report back
 * through ViewHandler messages, which show toasts, update the count label and stop the refresh
 * spinner. The popups are built once and reused, and share the selected position and dataList.
 */
package com.garlefen.smarthome.ui.device.majestonedoorlock;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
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
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.smarthome.service.service.data.GetDoorLockFingerPrintListData;
import com.smarthome.service.service.result.GeneralHttpResult;
import com.smarthome.service.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 指纹管理
 */
@ContentView(R.layout.activity_door_lock_finger_print)
public class DoorLockFingerPrintManageActivity extends TitleViewActivity
{
  //manage fingerprint
  private View fingerprintManagePop;
  /**
   * Built lazily in showFingerPrintPop and reused for every later tap; it is never recreated.
   */
  private PopupWindow fingerprintManagePopupWindow;
  //manage pwd
  private View managePwdPop;
  /**
   * Holds the management password typed before a delete; it is cleared each time its popup opens.
   */
  private EditText managePwdEditText;
  private PopupWindow managePwdPopupWindow;
  //titlebar
  @ViewInject(R.id.title_view)
  private TitleBarView titleBarView;
  // finger print
  @ViewInject(R.id.listview_finger_print)
  private ListView fingerPrintListView;
  /**
   * In normal mode this shows the count of loaded fingerprints; in alert mode it shows a selection
   * hint instead.
   */
  @ViewInject(R.id.textview_added)
  private TextView addedTextView;
  @ViewInject(R.id.textview_max)
  private TextView maxTextView;
  @ViewInject(R.id.swipe_container)
  private SwipeRefreshLayout swipeLayout;

  // sort pop
  private View sortPop;
  private PopupWindow sortPopupWindow;
  //listener
  private PopupWindowListener sortPopMenuClickListener;
  private FingerPrintListener fingerPrintListener;

  private ViewHandler viewHandler;
  /**
   * Index of the last tapped list row, or -1 before any tap; the modify and delete actions read it
   * after the popup closes.
   */
  private int position = -1;

  /**
   * The same list instance is given to the adapter, so it is cleared and refilled in place instead
   * of being replaced.
   */
  private List<GetDoorLockFingerPrintListData> dataList = new ArrayList<>();
  private DoorLockFingerPrintAdapter adapter;
  /**
   * Stays "" unless the launching intent carries a "from" extra; only the exact alert-fingerprint
   * value switches to alert mode.
   */
  private String from = "";
  /**
   * Request code for the note-editing screen started from the modify action.
   */
  private final static int MODIFY_COMMENT = 1000;
  private final static int RESULT_SUCCESS = 0;
  private final static int RESULT_FAILED = 1;

  //handler msg code
  private final int NO_NETWORK = 2001;
  private final int REFRESH_COMPLETE = 2002;
  private final int DELETE_SUCCESS = 2003;
  private final int DELETE_FAILED = 2004;
  private final int MANAGE_PWD_EMPTY = 2005;

  @Override
  public void init() {
    // The title bar is set up before the views, and initView reads the intent before it decides
    // which labels to show.
    super.init();
    initTitleBar();
    initView();
  }

  /**
   * @desc 初始化TitleBar
   */
  private void initTitleBar() {
    initTitleView();
    initLeftBackView(null);
    setCenterViewContent(getResources().getString(R.string.door_lock_fingerprint_manage));
  }

  /**
   * @desc 初始化View
   */
  private void initView() {
    initIntent();
    if (viewHandler == null) {
      // Handler() binds to the looper of the thread running init, so messages from the service
      // callbacks are handled there.
      viewHandler = new ViewHandler();
    }
    if (isFromAlertFingerPrint()) {
      addedTextView.setText(getResources().getString(R.string.door_lock_choose_alert_finger_print_hint));
      maxTextView.setVisibility(View.GONE);
    } else {
      maxTextView.setVisibility(View.VISIBLE);
      // Starts at 0 added; REFRESH_COMPLETE replaces the count once the list loads, while the max
      // figure stays fixed.
      addedTextView.setText(getResources().getString(R.string.door_lock_finger_print_added, 0));
      maxTextView.setText(getResources().getString(R.string.door_lock_finger_print_max, 100));
    }
    if (adapter == null) {
      adapter = new DoorLockFingerPrintAdapter(getApplicationContext(), dataList);
    }
    fingerPrintListView.setAdapter(adapter);
    fingerPrintListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In alert mode the tap picks a fingerprint instead of managing it; row position is used
        // directly as the dataList index.
        if (isFromAlertFingerPrint()) {
          Intent intent = new Intent(DoorLockFingerPrintManageActivity.this, DoorLockSetAlertTelActivity.class);
          // The index is sent as a String, e.g. a pwdIndex of 5 becomes "5". finish() removes this
          // screen so Back does not return to the picker.
          intent.putExtra("index", "" + dataList.get(position).getPwdIndex());
          startActivity(intent);
          finish();
        } else {
          showFingerPrintPop(position);
        }
      }
    });
    initSwipeLayout();
  }

  private void initIntent() {
    if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().get("from") != null) {
      // Without a "from" extra, from keeps its default and the screen runs in normal management
      // mode.
      from = getIntent().getExtras().getString("from");
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloading here means a note edited in the modify screen shows up on return, since
    // onActivityResult takes no action.
    getDoorLockFingerPrintList();
  }

  /**
   * @desc 获取指纹列表
   */
  private void getDoorLockFingerPrintList() {
    if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
      // Without a connection no request is made; the handler shows the offline toast and stops the
      // spinner.
      viewHandler.sendEmptyMessage(NO_NETWORK);
    } else {
      Service.getInstance().getDoorLockFingerPrintList(APPSPManager.getDeviceSNTag(), "MajeStone", null, new ServiceResultProcessor() {
        @Override
        public void process(ServiceResult serviceResult) {
          runOnUiThread(new Runnable() { public void run() { // the list that the adapter shows changes on the main thread only
          // A failed or unexpected result leaves dataList as it was. An OK result with no rows
          // clears it, so the count becomes 0. An OK result with 3 rows clears and adds those 3.
          if (serviceResult != null && serviceResult instanceof GeneralHttpResult) {
            GeneralHttpResult result = (GeneralHttpResult) serviceResult;
            if (result.getRESULT_OK() == result.getResultCode()) {
              if (dataList != null) {
                dataList.clear();
              }
              if (result.getGeneralHttpDatasList() != null && result.getGeneralHttpDatasList().size() != 0) {
                List<GetDoorLockFingerPrintListData> tempDataList = (List<GetDoorLockFingerPrintListData>) result.getGeneralHttpDatasList();
                dataList.addAll(tempDataList);
              }
            }
          }
          if (adapter != null) {
            adapter.notifyDataSetChanged();
          }
          // Sent whatever the outcome, so the refresh spinner always stops and the count label is
          // redone from dataList.
          viewHandler.sendEmptyMessage(REFRESH_COMPLETE);
          }});
        }
      });
    }
  }

  /**
   * @desc 初始化刷新逻辑
   */
  private void initSwipeLayout(){
    swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
       // Pull-to-refresh uses the same load path as onResume; REFRESH_COMPLETE or NO_NETWORK turns
       // the spinner off.
       getDoorLockFingerPrintList();
      }
    });
    swipeLayout.setColorScheme(R.color.refresh_color_1,
            R.color.refresh_color_2,
            R.color.refresh_color_3,
            R.color.refresh_color_4);
  }

  /**
   * @desc 显示排序PopupWindow
   */
  private void showSortPop() {
    // The layout and listener are made once; later calls only show the existing window again.
    if (sortPop == null) {
      //设置pop布局
      sortPop = LayoutInflater.from(this).inflate(R.layout.pop_door_lock_finger_print_sort, null);
      if (sortPopMenuClickListener == null) {
        sortPopMenuClickListener = new PopupWindowListener();
      }
      ((RadioGroup) sortPop.findViewById(R.id.radiogroup_sort)).setOnCheckedChangeListener(sortPopMenuClickListener);
    }
    if (sortPopupWindow == null) {
      sortPopupWindow = new PopupWindow(sortPop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      //设置pop 触摸属性
      sortPopupWindow.setOutsideTouchable(false);
      sortPopupWindow.setTouchable(true);
      sortPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {

        }
      });
      sortPopupWindow.setFocusable(true);
      //软键盘弹出设置
      sortPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    // Guards against showing twice and against adding a window to an activity that is finishing or
    // destroyed.
    if (!sortPopupWindow.isShowing() && !isFinishing() && !isDestroyed()) {
      // 以某个view为基准的动画
      sortPopupWindow.showAsDropDown(titleBarView.getRight1View(), 0, 0);
    }
  }

  /**
   * @desc 显示指纹管理Popupwindow
   * @param position 所点击的位置
   */
  private void showFingerPrintPop(int position) {
    // Stored before the popup is built so the shared FingerPrintListener knows which row the
    // actions apply to.
    this.position = position;
    if (fingerprintManagePop == null) {
      //设置pop布局
      fingerprintManagePop = LayoutInflater.from(this).inflate(R.layout.pop_door_lock_finger_print_manage, null);
      if (fingerPrintListener == null) {
        fingerPrintListener = new FingerPrintListener();
      }
      fingerprintManagePop.findViewById(R.id.textview_modify).setOnClickListener(fingerPrintListener);
      fingerprintManagePop.findViewById(R.id.textview_delete).setOnClickListener(fingerPrintListener);
      fingerprintManagePop.findViewById(R.id.textview_cancel).setOnClickListener(fingerPrintListener);
    }
    if (fingerprintManagePopupWindow == null) {
      // Width is the window width less dp2px(50); the height wraps its content.
      fingerprintManagePopupWindow = new PopupWindow(fingerprintManagePop, (int) (getWindowWith() - dp2px(50)), ViewGroup.LayoutParams.WRAP_CONTENT);
      //设置pop 触摸属性
      fingerprintManagePopupWindow.setOutsideTouchable(false);
      fingerprintManagePopupWindow.setTouchable(true);
      fingerprintManagePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
          // Undoes the 0.7 dim applied when the popup was shown.
          setBackgroundAlpha(1.0f);

        }
      });
      fingerprintManagePopupWindow.setFocusable(true);
      //软键盘弹出设置
      fingerprintManagePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    // Dimming only when not already showing avoids dimming again on a repeated tap.
    if (!fingerprintManagePopupWindow.isShowing()) {
      //设置背景颜色
      setBackgroundAlpha(0.7f);
      if (!isFinishing() && !isDestroyed()) {
        // 以Activity为基准的动画
        fingerprintManagePopupWindow.showAtLocation(fingerPrintListView, Gravity.BOTTOM, 0, 0);
      }
    }
  }

  /**
   * @desc 设置窗口透明度
   * @param bgAlpha  透明度
   */
  private void setBackgroundAlpha(float bgAlpha) {
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    // Changes the alpha of the whole activity window. FLAG_DIM_BEHIND is added on every call and
    // never cleared here, so restoring to 1.0 only resets alpha.
    lp.alpha = bgAlpha;
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    getWindow().setAttributes(lp);
  }

  /**
   * @desc 显示管理密码PopupWindow
   */
  private void showManagerPwdPop() {
    if (managePwdPop == null) {
      //设置pop布局
      managePwdPop = LayoutInflater.from(this).inflate(R.layout.pop_door_manager_pwd,null);
      // The same listener handles both popups, so it is created by whichever popup is built first.
      if(fingerPrintListener == null){
        fingerPrintListener = new FingerPrintListener();
      }
      managePwdPop.findViewById(R.id.text_affirm).setOnClickListener(fingerPrintListener);
      managePwdPop.findViewById(R.id.text_cancel).setOnClickListener(fingerPrintListener);
      managePwdEditText = (EditText) managePwdPop.findViewById(R.id.edittext_unlock);
    }
    if (managePwdPopupWindow == null) {
      managePwdPopupWindow = new PopupWindow(managePwdPop, (int) (getWindowWith() - dp2px(40)), ViewGroup.LayoutParams.WRAP_CONTENT);
      //设置pop 触摸属性
      managePwdPopupWindow.setOutsideTouchable(false);
      managePwdPopupWindow.setTouchable(true);
      managePwdPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
          setBackgroundAlpha(1.0f);
        }
      });
      managePwdPopupWindow.setFocusable(true);
      //软键盘弹出设置
      managePwdPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    if (!managePwdPopupWindow.isShowing()) {
      //设置背景颜色
      setBackgroundAlpha(0.7f);
      if(managePwdEditText != null){
        // Clears any password left from an earlier attempt before each showing.
        managePwdEditText.setText("");
      }
      if (!isFinishing() && !isDestroyed()) {
        // 以Activity为基准的动画
        managePwdPopupWindow.showAtLocation(titleBarView, Gravity.CENTER, 0, 0);
      }
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // A touch reaching the activity while a popup shows closes only the first open one, checked as
    // sort, then manage, then password, and is swallowed so it does not reach the list.
    if (sortPopupWindow != null && sortPopupWindow.isShowing()) {
      sortPopupWindow.dismiss();
      return true;
    }
    if (fingerprintManagePopupWindow != null && fingerprintManagePopupWindow.isShowing()) {
      fingerprintManagePopupWindow.dismiss();
      return true;
    }
    if (managePwdPopupWindow != null && managePwdPopupWindow.isShowing()) {
      managePwdPopupWindow.dismiss();
      return true;
    }
    return super.dispatchTouchEvent(ev);
  }

  /**
   * @desc 拦截手机返回按钮事件
   * @param event 事件
   * @return true 拦截   false不拦截
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Only the key-down of Back is handled. One press closes at most one popup, in the same order
    // as for touches; with none open, Back behaves as usual.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      if (sortPopupWindow != null && sortPopupWindow.isShowing()) {
        sortPopupWindow.dismiss();
        return true;
      }
      if (fingerprintManagePopupWindow != null && fingerprintManagePopupWindow.isShowing()) {
        fingerprintManagePopupWindow.dismiss();
        return true;
      }
      if (managePwdPopupWindow != null && managePwdPopupWindow.isShowing()) {
        managePwdPopupWindow.dismiss();
        return true;
      }
    }
    return super.dispatchKeyEvent(event);
  }

  /**
   * @desc 关闭排序PopupWindow
   */
  private void dimissSortPop() {
    // Checking isShowing makes this a no-op when the popup was never built or is already closed.
    if (sortPopupWindow != null && sortPopupWindow.isShowing()) {
      sortPopupWindow.dismiss();
    }
  }

  /**
   * @desc 关闭指纹管理PopupWindow
   */
  private void dimissFingerprintManagePop() {
    if (fingerprintManagePopupWindow != null && fingerprintManagePopupWindow.isShowing()) {
      fingerprintManagePopupWindow.dismiss();
    }
  }

  /**
   * @desc 关闭管理密码PopupWindow
   */
  private void dimissManagePwdPop() {
    if (managePwdPopupWindow != null && managePwdPopupWindow.isShowing()) {
      managePwdPopupWindow.dismiss();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // No request code, MODIFY_COMMENT included, is acted on; the list reload in onResume picks up
    // changes.
    switch (requestCode) {
      default:
        break;
    }
  }

  /**
   * @desc 排序弹出层事件监听
   */
  class PopupWindowListener implements RadioGroup.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(RadioGroup group,@IdRes int checkedId) {
      // Both choices only close the popup and show a toast naming the button; the list order is
      // not changed.
      switch (checkedId) {
        case R.id.radiobtn_sort_by_seq:
          dimissSortPop();
          ToastUtils.showToast("radiobtn_sort_by_seq");
          break;
        case R.id.radiobtn_sort_by_label:
          dimissSortPop();
          ToastUtils.showToast("radiobtn_sort_by_label");
          break;
        default:
          break;
      }
    }
  }

  /**
   * @desc 指纹设置点击事件监听
   */
  class FingerPrintListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      // Modify, delete and cancel come from the fingerprint popup; affirm and cancel come from the
      // password popup.
      switch (v.getId()) {
        case R.id.textview_modify:
          dimissFingerprintManagePop();
          Intent intent = new Intent(DoorLockFingerPrintManageActivity.this, DoorLockFingerPrintModifyCommentActivity.class);
          // If position is out of range or the note or id is null, the modify screen still opens,
          // just without any extras.
          if (position > -1 && position < dataList.size() && dataList.get(position).getPwdNote() != null && dataList.get(position).getPwdId() != null) {
            intent.putExtra("remark", dataList.get(position).getPwdNote());
            intent.putExtra("pwdId", dataList.get(position).getPwdId());
            intent.putExtra("operation", "fingerprint");
          }
          startActivityForResult(intent, MODIFY_COMMENT);
          break;
        case R.id.textview_delete:
          // Closing this popup first restores alpha through its dismiss listener, and the password
          // popup then dims the window again.
          dimissFingerprintManagePop();
          showManagerPwdPop();
          break;
        case R.id.textview_cancel:
          dimissFingerprintManagePop();
          break;
        case R.id.text_affirm:
          if(managePwdEditText != null){
            CommonUtils.closeKeyboard(getApplicationContext(),managePwdEditText);
          }
          // A blank or whitespace-only password shows a hint and leaves the popup open for another
          // try.
          if(managePwdEditText.getText() == null || managePwdEditText.getText().toString() == null || managePwdEditText.getText().toString().trim().isEmpty()){
            viewHandler.sendEmptyMessage(MANAGE_PWD_EMPTY);
          }else{
            dimissManagePwdPop();
            deleteDoorLockFingerPrint();
          }
          break;
        case R.id.text_cancel:
          dimissManagePwdPop();
          break;
        default:
          break;
      }
    }
  }

  /**
   * @desc 删除密码锁指纹
   */
  public void deleteDoorLockFingerPrint(){
    // Checks again for a blank password, then for network, before sending; the check trims but the
    // password is sent exactly as typed.
    if (managePwdEditText.getText() == null || managePwdEditText.getText().toString() == null || managePwdEditText.getText().toString().trim().isEmpty()) {
      viewHandler.sendEmptyMessage(MANAGE_PWD_EMPTY);
    } else if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
      viewHandler.sendEmptyMessage(NO_NETWORK);
    } else {
      // If the selected row is no longer in dataList, for example after a refresh shrank it,
      // nothing is sent and no message follows.
      if(position > -1 && position < dataList.size() && dataList.get(position).getPwdId() != null){
        Service.getInstance().deleteDoorLockFingerPrint(dataList.get(position).getPwdId(), managePwdEditText.getText().toString(),"MajeStone", null, new ServiceResultProcessor() {
          @Override
          public void process(ServiceResult serviceResult) {
            // Any other result type sends no message, so the user sees no toast at all.
            if (serviceResult != null && serviceResult instanceof GeneralHttpResult) {
              GeneralHttpResult result = (GeneralHttpResult) serviceResult;
              if (result.getRESULT_OK() == result.getResultCode()) {
               // Going through the handler lets the success toast and the follow-up reload run on
               // the handler's thread.
               viewHandler.sendEmptyMessage(DELETE_SUCCESS);
              }else{
                viewHandler.sendEmptyMessage(DELETE_FAILED);
              }
            }
          }
        });
      }
    }
  }

  /**
   * @desc 判断是否是从报警指纹跳转过来的
   * @return  true 是报警指纹跳转过来的   false 普通指纹跳转过来的
   */
  private boolean isFromAlertFingerPrint(){
    // Compared against the exact string, so any other or missing value means normal mode.
    return "DoorLockSetAlertFingerPrintActivity".equals(from);
  }

  /**
   * @desc 接收消息，更新UI
   */
  class ViewHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {

      // Codes with no case, such as unknown ones, are ignored.
      switch (msg.what) {
        case NO_NETWORK:
          ToastUtils.showToast(getResources().getString(R.string.server_offline));
          swipeLayout.setRefreshing(false);
          break;
        case REFRESH_COMPLETE:
          // In alert mode the label holds the selection hint set in initView, so the count is not
          // written over it.
          if (dataList != null && !isFromAlertFingerPrint()) {
            addedTextView.setText(getResources().getString(R.string.door_lock_finger_print_added, dataList.size()));
          }
          if (adapter != null) {
            adapter.notifyDataSetChanged();
          }
          swipeLayout.setRefreshing(false);
          break;
        case DELETE_SUCCESS:
          ToastUtils.showToast(getResources().getString(R.string.door_lock_finger_print_delete_success));
          // Reloads the list so the deleted entry disappears and the count label drops by one.
          getDoorLockFingerPrintList();
          break;
        case DELETE_FAILED:
          ToastUtils.showToast(getResources().getString(R.string.door_lock_finger_print_delete_failed));
          break;
        case MANAGE_PWD_EMPTY:
          ToastUtils.showToast(getResources().getString(R.string.door_lock_manage_pwd_empty_hint));
          break;
      }
    }
  }
}
