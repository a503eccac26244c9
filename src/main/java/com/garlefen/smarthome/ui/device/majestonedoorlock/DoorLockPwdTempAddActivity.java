/*
 * Collects a temporary door-lock password, its use mode (unlimited or once) and an expiry time,
 * then asks for the lock's management password in a popup before sending the request to the
 * service. The title-bar save button checks the password, the use time and the validity in that
 * order, and opens the management-password popup only when all three are non-blank. Confirming
 * that popup builds a DoorLockTempPwdData and calls Service asynchronously. Every outcome is
 * posted as a message code to ViewHandler, which shows toasts, shows or hides the progress dialog,
 * and finishes the activity on success. Both popups dim the window while they are shown and
 * restore full opacity when dismissed.
 */
package com.garlefen.smarthome.ui.device.majestonedoorlock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.CustomDatePicker;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.CommonUtils;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.DoorLockTempPwdData;
import com.smarthome.service.service.result.GeneralHttpResult;
import com.smarthome.service.util.NetUtil;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 添加门锁临时密码界面
 */
@ContentView(R.layout.activity_door_lock_pwd_temp_add)
public class DoorLockPwdTempAddActivity extends TitleViewActivity {
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    @ViewInject(R.id.textview_remark_name)
    private TextView remarkNameTextView;//标识名称
    @ViewInject(R.id.edittext_password)
    private EditText passwordEditText;//用于输入和显示密码
    @ViewInject(R.id.textview_use_time)
    private TextView useTimeTextView;//用户设置使用时间
    @ViewInject(R.id.textview_validity)
    private TextView validityTextview;//用于显示、设置有效期

    /**
     * Created once in initView; its callback writes the chosen "yyyy-MM-dd HH:mm" string into
     * validityTextview, and addDoorLockTempPwd later appends ":00" to that text to form the end
     * time.
     */
    private CustomDatePicker timePicker;

    /**
     * Request code passed to startActivityForResult in modifyRemarkName and matched in
     * onActivityResult.
     */
    private final int REMARK_NAME_REQ = 1001;
    private final int RESULT_SUCCESS = 0;

    /**
     * Message.what codes dispatched by the switch in ViewHandler, so every value in this group
     * must stay distinct.
     */
    private final int NO_NETWORK = 2001;
    private final int ADD_SUCCESS = 2002;
    private final int ADD_FAILED = 2003;
    private final int MANAGE_PWD_EMPTY = 2004;
    private final int PWD_EMPTY = 2005;
    private final int USE_TIME_EMPTY = 2006;
    private final int VALIDITY_EMPTY = 2007;
    private final int SHOW_PROGRESS = 2008;
    private final int DIMISS_PROGRESS = 2009;

    /**
     * Created in initView; the save listener, the popup listener and the service callback all post
     * to it, so toasts and dialog changes run on the looper of the thread that created it.
     */
    private ViewHandler viewHandler;

    @Override
    public void init() {
        super.init();
        // The title bar is set up before initView creates viewHandler; this works because the save
        // listener reads viewHandler only when it is clicked.
        initTitleBar();

        initView();
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.door_lock_pwd_temp_add));
        titleBarView.setRightViewContent(getResources().getString(R.string.save_hint));
        titleBarView.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first field that is blank after trimming produces its own message and the
                // later fields are not checked; for example, a password of spaces plus an empty
                // use time gives only PWD_EMPTY.
                if (passwordEditText != null && passwordEditText.getText() != null && !passwordEditText.getText().toString().trim().isEmpty()) {
                    if (useTimeTextView != null && useTimeTextView.getText() != null && !useTimeTextView.getText().toString().trim().isEmpty()) {
                        if (validityTextview != null && validityTextview.getText() != null && !validityTextview.getText().toString().trim().isEmpty()) {
                            // Nothing is sent from here; the request goes out only from the
                            // popup's confirm button.
                            showManagerPwdPop();
                        } else {
                            viewHandler.sendEmptyMessage(VALIDITY_EMPTY);
                        }
                    } else {
                        viewHandler.sendEmptyMessage(USE_TIME_EMPTY);
                    }

                } else {
                    viewHandler.sendEmptyMessage(PWD_EMPTY);
                }
            }
        });
    }

    @SuppressLint("SimpleDateFormat")
    private void initView() {
        if (viewHandler == null) {
            viewHandler = new ViewHandler();
        }

        // Displays the password as plain text instead of masking it.
        passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        // The picker's selectable range is bounded by the two literal strings, and its result goes
        // only into the validity text view.
        timePicker = new CustomDatePicker(this, "请选择时间", new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                validityTextview.setText(time);
            }
        }, "2018-04-13 00:00", "2050-12-31 23:59");
        timePicker.showSpecificTime(true);
        timePicker.setIsLoop(true);
    }

    @OnClick({R.id.layout_remark, R.id.img_genrate_pwd, R.id.layout_validity, R.id.layout_use_time})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_remark:
                modifyRemarkName();
                break;
            case R.id.img_genrate_pwd:
                genratePassword();
                break;
            case R.id.layout_validity:
                // The current time is formatted in the picker's own pattern and passed both as the
                // picker's start date and as the initially shown time.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                String date = simpleDateFormat.format(System.currentTimeMillis());
                // 日期格式为yyyy-MM-dd HH:mm
                timePicker.setStartDate(date);
                timePicker.show(date);
                break;
            case R.id.layout_use_time:
                showUseTimePop();
                break;
            default:
                break;
        }
    }

    private View managePwdPop;
    private PopupWindow managePwdPopupWindow;
    private ManagePwdListener managePwdListener;
    private EditText managePwdEditText;

    /**
     * The popup view, its listener and the PopupWindow are built on the first call and reused
     * afterwards; each new showing clears the management-password field so an earlier entry is not
     * carried over.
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
            // Width is the window width minus 40dp; the height wraps the content.
            managePwdPopupWindow = new PopupWindow(managePwdPop, (int) (getWindowWith() - dp2px(40)), ViewGroup.LayoutParams.WRAP_CONTENT);
            managePwdPopupWindow.setOutsideTouchable(false);
            managePwdPopupWindow.setTouchable(true);
            managePwdPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //设置添加屏幕的背景透明度
                    setBackgroundAlpha(1f);
                }
            });
            // Focusable lets the popup's EditText take keyboard input, and ADJUST_RESIZE makes the
            // popup window resize when the soft keyboard appears.
            managePwdPopupWindow.setFocusable(true);
            managePwdPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // When the popup is already showing nothing happens, so repeated taps on save do not dim
        // the screen again or clear the field.
        if (!managePwdPopupWindow.isShowing()) {
            //设置添加屏幕的背景透明度
            setBackgroundAlpha(0.7f);
            if (managePwdEditText != null) {
                managePwdEditText.setText("");
            }
            // showAtLocation needs a live window, so the popup is not shown once the activity is
            // finishing or destroyed.
            if (!isFinishing() && !isDestroyed()) {
                managePwdPopupWindow.showAtLocation(titleBarView, Gravity.CENTER, 0, 0);
            }
        }
    }


    private void dimissManagePwdPop() {
        if (managePwdPopupWindow != null && managePwdPopupWindow.isShowing()) {
            managePwdPopupWindow.dismiss();
        }
    }

    /**
     * 获取密码使用时间（长期、一次性）
     *
     * @return
     */
    private int getPwdUseTime() {
        // Returns -1 when the use-time text equals the unlimited-time string and 1 for any other
        // text, including the "once" option; the result becomes pwdMode in the request.
        if (useTimeTextView.getText().toString().equals(getResources().getString(R.string.door_lock_pwd_temp_unlimited_time)))
            return -1;
        return 1;
    }

    private void addDoorLockTempPwd(String managePwd) {
        // Slot index is fixed at 3, and the new password is the untrimmed text of the field;
        // trimming was used only for the emptiness check.
        DoorLockTempPwdData doorLockTempPwdData = new DoorLockTempPwdData();
        doorLockTempPwdData.setPwdIndex(3);
        doorLockTempPwdData.setManagerpwd(managePwd);
        doorLockTempPwdData.setNewpwd(passwordEditText.getText().toString());
        doorLockTempPwdData.setPwdMode(getPwdUseTime());
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Start time is the current moment with seconds, while the end time is the picker's
        // "yyyy-MM-dd HH:mm" text with ":00" added, so both are sent as yyyy-MM-dd HH:mm:ss.
        String date = simpleDateFormat1.format(System.currentTimeMillis());
        doorLockTempPwdData.setPwdStartTime(date);
        doorLockTempPwdData.setPwdEndTime(validityTextview.getText().toString() + ":00");

        // Without a network only the offline toast is shown; no progress dialog appears and no
        // request is made.
        if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
            viewHandler.sendEmptyMessage(NO_NETWORK);
        } else {
            viewHandler.sendEmptyMessage(SHOW_PROGRESS);
            Service.getInstance().addDoorLockTempPwd(APPSPManager.getDeviceSNTag(),
                    doorLockTempPwdData, "MajeStone", null, new ServiceResultProcessor() {
                        @Override
                        public void process(ServiceResult serviceResult) {
                            // A result counts as success only when its result code equals its own
                            // RESULT_OK value; any other code posts ADD_FAILED, carrying the
                            // server message in the bundle when there is one.
                            if (serviceResult != null && (serviceResult instanceof GeneralHttpResult)) {
                                GeneralHttpResult result = (GeneralHttpResult) serviceResult;
                                if (result.getRESULT_OK() == result.getResultCode()) {
                                    viewHandler.sendEmptyMessage(ADD_SUCCESS);
                                } else {
                                    Message msg = new Message();
                                    msg.what = ADD_FAILED;
                                    Bundle bundle = new Bundle();
                                    if (result.getMessage() != null) {
                                        bundle.putString("message", result.getMessage());
                                    }
                                    msg.setData(bundle);
                                    viewHandler.sendMessage(msg);
                                }
                            }
                            // Posted after the outcome message in every callback, including a null
                            // or non-GeneralHttpResult result that posts nothing else, so the
                            // progress dialog is dismissed after the success or failure toast is
                            // handled.
                            viewHandler.sendEmptyMessage(DIMISS_PROGRESS);
                        }
                    });
        }
    }

    /**
     * 生成随机密码
     */
    private void genratePassword() {
        // nextInt(1000000) yields 0 to 999999, and the loop left-pads with zeros to exactly six
        // digits; for example, 4217 becomes "004217".
        String pwd = "";
        pwd += new SecureRandom().nextInt(1000000);
        while (pwd.length() < 6) {
            pwd = "0" + pwd;
        }
        passwordEditText.setText(pwd);
        // Places the cursor after the last digit.
        passwordEditText.setSelection(passwordEditText.getText().toString().length());
    }

    /**
     * 更改备注名称
     */
    private void modifyRemarkName() {
        // The remark screen always receives the default no-name string, not the remark currently
        // displayed.
        Intent intent = new Intent(DoorLockPwdTempAddActivity.this, DoorLockPwdTempRemarkActivity.class);
        intent.putExtra("name", getResources().getString(R.string.door_lock_pwd_temp_no_name));
        startActivityForResult(intent, REMARK_NAME_REQ);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REMARK_NAME_REQ:
                // RESULT_SUCCESS is 0, which is the same value as Activity.RESULT_CANCELED. The
                // remark screen returns 0 together with a "remark" extra.
                if (resultCode == RESULT_SUCCESS && data != null) {
                    // Only the displayed remark is updated here; the remark text is not read back
                    // anywhere else in this class.
                    remarkNameTextView.setText(data.getExtras().getString("remark"));
                }
                break;
            default:
                break;
        }
    }

    private View useTimePop;
    private PopupWindow useTimePopUpWindow;
    private UseTimeListener useTimeListener;

    /**
     * 显示使用时间pop（长期、一次性）
     */
    private void showUseTimePop() {
        // Built on the first call and reused, like the management-password popup; it is 50dp
        // narrower than the window and shown at the bottom.
        if (useTimePop == null) {
            useTimePop = LayoutInflater.from(this).inflate(R.layout.pop_door_lock_pwd_temp_use_time, null);
            if (useTimeListener == null) {
                useTimeListener = new UseTimeListener();
            }
            useTimePop.findViewById(R.id.textview_unlimited).setOnClickListener(useTimeListener);
            useTimePop.findViewById(R.id.textview_once).setOnClickListener(useTimeListener);
        }
        if (useTimePopUpWindow == null) {
            useTimePopUpWindow = new PopupWindow(useTimePop, (int) (getWindowWith() - dp2px(50)),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            useTimePopUpWindow.setOutsideTouchable(false);
            useTimePopUpWindow.setTouchable(true);
            useTimePopUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //设置添加屏幕的背景透明度
                    setBackgroundAlpha(1f);
                }
            });
            useTimePopUpWindow.setFocusable(true);
            useTimePopUpWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (!useTimePopUpWindow.isShowing()) {
            //设置添加屏幕的背景透明度
            setBackgroundAlpha(0.7f);
            if (!isFinishing() && !isDestroyed()) {
                useTimePopUpWindow.showAtLocation(titleBarView, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window; 0.7f dims it while a popup is open and
        // 1f restores it. FLAG_DIM_BEHIND is added on every call.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the use-time popup is showing, any touch that reaches the activity closes it and
        // is consumed, so the touch never reaches the views underneath.
        if (useTimePopUpWindow != null && useTimePopUpWindow.isShowing()) {
            useTimePopUpWindow.dismiss();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 判断是否是按下BACK键且菜单未隐藏
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && useTimePopUpWindow != null && useTimePopUpWindow.isShowing()) {
            // 让菜单隐藏
            useTimePopUpWindow.dismiss();
            return true;
        }
        // 其它情况正常处理
        return super.dispatchKeyEvent(event);
    }

    /**
     * 使用时间监听
     */
    class UseTimeListener implements View.OnClickListener {
        /**
         * Both options copy the tapped TextView's own label into useTimeTextView, and
         * getPwdUseTime later compares that text with the unlimited-time string, so the popup
         * label must match that resource.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textview_unlimited:
                    if (useTimePopUpWindow != null && useTimePopUpWindow.isShowing()) {
                        useTimePopUpWindow.dismiss();
                    }
                    useTimeTextView.setText(((TextView) v).getText().toString());
                    break;
                case R.id.textview_once:
                    if (useTimePopUpWindow != null && useTimePopUpWindow.isShowing()) {
                        useTimePopUpWindow.dismiss();
                    }
                    useTimeTextView.setText(((TextView) v).getText().toString());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 管理密码监听
     */
    class ManagePwdListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.text_affirm:
                    if (managePwdEditText != null)
                        CommonUtils.closeKeyboard(getApplicationContext(), managePwdEditText);
                    // A non-blank management password closes the popup and is sent untrimmed; a
                    // blank one keeps the popup open and shows a toast.
                    if (managePwdEditText.getText() != null && managePwdEditText.getText().toString() != null &&
                            !managePwdEditText.getText().toString().trim().isEmpty()) {
                        dimissManagePwdPop();
                        addDoorLockTempPwd(managePwdEditText.getText().toString());
                    } else {
                        viewHandler.sendEmptyMessage(MANAGE_PWD_EMPTY);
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
     * 更新ui Handler
     */
    class ViewHandler extends Handler {

        /**
         * Runs each posted code; ADD_FAILED shows a toast only when the bundle carries a non-null
         * message, so a failure without a message is silent.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NO_NETWORK:
                    ToastUtils.showToast(getResources().getString(R.string.server_offline));
                    break;
                case ADD_SUCCESS:
                    ToastUtils.showToast(getResources().getString(R.string.door_lock_pwd_long_time_add_success));
                    // Success closes this screen after the toast.
                    DoorLockPwdTempAddActivity.this.finish();
                    break;
                case ADD_FAILED:
                    if (msg != null && msg.getData() != null && msg.getData().containsKey("message") &&
                            msg.getData().getString("message") != null) {
                        ToastUtils.showToast(msg.getData().getString("message"));
                    }
                    break;
                case MANAGE_PWD_EMPTY:
                    ToastUtils.showToast(getResources().getString(R.string.door_lock_manage_pwd_empty_hint));
                    break;
                case PWD_EMPTY:
                    ToastUtils.showToast(getResources().getString(R.string.door_lock_pwd_temp_pwd_empty));
                    break;
                case USE_TIME_EMPTY:
                    ToastUtils.showToast(getResources().getString(R.string.door_lock_pwd_temp_use_time_empty));
                    break;
                case VALIDITY_EMPTY:
                    ToastUtils.showToast(getResources().getString(R.string.door_lock_pwd_temp_validity_time_empty));
                    break;
                case SHOW_PROGRESS:
                    showProgressDialog(getResources().getString(R.string.door_lock_pwd_long_time_add_hint), true);
                    break;
                case DIMISS_PROGRESS:
                    dimissProgress();
                    break;
                default:
                    break;
            }
        }
    }
}
