/*
 * Adds a long-term door lock password. The user types the password, can edit a remark on a
 * separate screen, then taps the title bar's right button, which opens a popup asking for the
 * manage password. Confirming the popup sends both passwords and the slot index from the launching
 * intent to the service. The callback reports back through ViewHandler, which shows toasts and the
 * progress dialog and finishes the activity on success. A successful add with a non-blank remark
 * hands the index and remark back to the caller through setResult.
 */
package com.garlefen.smarthome.ui.device.majestonedoorlock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.CommonUtils;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.result.GeneralHttpResult;
import com.smarthome.service.util.NetUtil;

/**
 * 添加长期密码
 */
@ContentView(R.layout.activity_door_lock_pwd_long_time_add)
public class DoorLockPwdLongTimeAddActivity extends TitleViewActivity {

    /**
     * Slot index read from the "index" extra; it stays -1 when the extra is absent and is then
     * sent to the service and returned as is.
     */
    private int pwdIndex = -1; //密码序号

    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    @ViewInject(R.id.edittext_pwd)
    private EditText pwdEditText;
    @ViewInject(R.id.checkbox_pwd)
    private CheckBox pwdCheckBox;
    @ViewInject(R.id.textview_remark_content)
    private TextView remarkContentTextView;

    /**
     * The popup view, its window, listener and input field are created on the first
     * showManagerPwdPop call and reused for every later showing.
     */
    private View managePwdPop;
    private PopupWindow managePwdPopupWindow;
    private ManagePwdListener managePwdListener;
    private EditText managePwdEditText;

    /**
     * Request code for the remark screen, matched in onActivityResult.
     */
    private final int REMARK_NAME_REQ = 1001;
    /**
     * Result code the remark screen must return for its "remark" extra to be applied; 0 is
     * compared directly with resultCode.
     */
    private final int RESULT_SUCCESS = 0;
    /**
     * Message codes for ViewHandler; each what value selects one case in handleMessage.
     */
    private final int NO_NETWORK = 0x7d1;
    private final int ADD_SUCCESS = 0x7d2;
    private final int ADD_FAILED = 0x7d3;
    private final int PWD_EMPTY = 0x7d4;
    private final int REMARK_EMPTY = 0x7d5;
    private final int MANAGE_PWD_EMPTY = 0x7d6;
    private final int SHOW_PROGRESS = 0x7d7;
    private final int DIMISS_PROGRESS = 0x7d8;
    /**
     * Created lazily in initView; every UI update from the service callback goes through it.
     */
    private ViewHandler viewHandler;
    /**
     * Result code passed to setResult after a successful add with a non-blank remark.
     */
    private final int ADD_LONG_TIME_PWD_SUCCESS = 1002;

    @Override
    public void init() {
        super.init();
        // The title bar listener uses viewHandler, which initView creates next; this order works
        // because the listener only runs on a later click.
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.door_lock_pwd_long_time_add_pwd));
        titleBarView.setRightViewContent(getResources().getString(R.string.next));
        titleBarView.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only checks that the password is non-empty, without trimming, so a password of
                // only spaces passes; the manage password check trims.
                if (pwdEditText.getText() != null && !pwdEditText.getText().toString().toString().isEmpty()) {
                    showManagerPwdPop();
                } else {
                    viewHandler.sendEmptyMessage(PWD_EMPTY);
                }

            }
        });
    }

    private void initView() {
        if (viewHandler == null) {
            viewHandler = new ViewHandler();
        }
        // Each extra is checked for presence before use, so an intent without extras leaves
        // pwdIndex at -1 and the remark text unchanged.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("index")) {
            pwdIndex = getIntent().getExtras().getInt("index");
        }
        //获取备注
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("reamrk") && getIntent().getExtras().getString("reamrk") != null) {
            remarkContentTextView.setText(getIntent().getExtras().getString("reamrk"));
        }
        pwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked shows the password as plain text, unchecked masks it; the cursor is then
                // moved to the end of the text.
                if (isChecked) { //显示密码
                    pwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                //设置光标位置
                pwdEditText.setSelection(pwdEditText.getText().toString().length());
            }
        });
    }

    //点击事件
    @OnClick(R.id.layout_remark)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_remark: //备注
                // Passes the current remark text to the remark screen for editing; REMARK_NAME_REQ
                // routes its reply to onActivityResult.
                startActivityForResult(new Intent(this, DoorLockPwdTempRemarkActivity.class).putExtra("remark",
                        remarkContentTextView.getText().toString()), REMARK_NAME_REQ);
                break;
            default:
                break;
        }
    }

    //显示管理密码的弹窗
    private void showManagerPwdPop() {
        // Inflated once with a null parent; both buttons share one ManagePwdListener, which
        // switches on the view id.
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
            // Width is getWindowWith() minus dp2px(40) and height wraps content; focusable so the
            // manage password field can take keyboard input, while outside touches do not dismiss
            // it.
            managePwdPopupWindow = new PopupWindow(managePwdPop, (int) (getWindowWith() - dp2px(40)), WindowManager.LayoutParams.WRAP_CONTENT);
            managePwdPopupWindow.setOutsideTouchable(false);
            managePwdPopupWindow.setTouchable(true);
            // Restores full alpha on every dismissal, whether it comes from cancel, confirm or the
            // back key.
            managePwdPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1.0f);
                }
            });
            managePwdPopupWindow.setFocusable(true);
            managePwdPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // A call while the popup is already showing does nothing, so repeated taps neither dim
        // again nor clear the field.
        if (!managePwdPopupWindow.isShowing()) {
            setBackgroundAlpha(0.7f);
            if (managePwdEditText != null) {
                // Clears the previously entered manage password before each showing.
                managePwdEditText.setText("");
            }
            // A popup can't be shown on the window of a finishing or destroyed activity, so it is
            // skipped then, leaving the background dimmed at 0.7.
            if (!isFinishing() && !isDestroyed()) {
                managePwdPopupWindow.showAtLocation(titleBarView, Gravity.CENTER, 0, 0);
            }
        }
    }

    //设置屏幕半透明
    private void setBackgroundAlpha(float bgAlpha) {
        // Alpha applies to the whole activity window: 0.7 dims it while the popup shows and 1.0
        // restores it. FLAG_DIM_BEHIND is added on every call and never cleared.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    //管理密码点击逻辑
    class ManagePwdListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.text_affirm: //确定
                    // The keyboard is closed before the empty check, so it also closes when the
                    // field is empty.
                    if (managePwdEditText != null) {
                        CommonUtils.closeKeyboard(getApplicationContext(), managePwdEditText);
                    }
                    // The trimmed text is only used for this check; addDoorLockLongTimePwd sends
                    // the untrimmed text.
                    if (managePwdEditText.getText() != null && managePwdEditText.getText().toString() != null && !managePwdEditText.getText().toString().trim().isEmpty()) { //管理密码不能为空
                        //关闭弹窗
                        dimissManagePwdPop();
                        //下一步
                        addDoorLockLongTimePwd();
                    } else {
                        viewHandler.sendEmptyMessage(MANAGE_PWD_EMPTY);
                    }
                    break;
                case R.id.text_cancel: //取消
                    // Cancel only dismisses; the new password stays in pwdEditText for another
                    // attempt.
                    dimissManagePwdPop();
                    break;
                default:
                    break;
            }
        }
    }

    //关闭管理密码弹窗
    private void dimissManagePwdPop() {
        // Does nothing when the popup was never created or is already hidden.
        if (managePwdPopupWindow != null && managePwdPopupWindow.isShowing()) {
            managePwdPopupWindow.dismiss();
        }
    }

    //添加长期密码接口
    private void addDoorLockLongTimePwd() {
        // Without a network, only a toast is shown: no progress dialog, and the request is not
        // sent.
        if (!NetUtil.isNetworkAvailable(getApplicationContext())) { //没有网络
            viewHandler.sendEmptyMessage(NO_NETWORK);
        } else {
            viewHandler.sendEmptyMessage(SHOW_PROGRESS);
            // Sends the device SN tag, slot index, manage password, new password, "MajeStone" and
            // null; the callback decides the outcome from the result code.
            Service.getInstance().addDoorLockLongTimePwd(APPSPManager.getDeviceSNTag(), pwdIndex, managePwdEditText.getText().toString(),
                    pwdEditText.getText().toString(), "MajeStone", null, new ServiceResultProcessor() {
                        @Override
                        public void process(ServiceResult serviceResult) {
                            // A null result, or one that is not a GeneralHttpResult, gives no
                            // toast; only the progress dialog is dismissed below.
                            if (serviceResult != null && serviceResult instanceof GeneralHttpResult) {
                                GeneralHttpResult generalHttpResult = (GeneralHttpResult) serviceResult;
                                if (generalHttpResult.getRESULT_OK() == generalHttpResult.getResultCode()) { //请求成功
                                    // With a blank remark, setResult is not called, so the caller
                                    // gets no pwdIndex or remark back even though the add
                                    // succeeded.
                                    if (remarkContentTextView != null && remarkContentTextView.getText() != null && remarkContentTextView.getText().toString().trim().length() > 0) { //设置返回数据
                                        Intent intent = new Intent();
                                        intent.putExtra("pwdIndex", pwdIndex);
                                        intent.putExtra("remark", DoorLockPwdLongTimeAddActivity.this.remarkContentTextView.getText().toString());
                                        setResult(ADD_LONG_TIME_PWD_SUCCESS, intent);
                                    }
                                    viewHandler.sendEmptyMessage(ADD_SUCCESS);
                                } else { //请求失败
                                    // The server message is optional; without it the ADD_FAILED
                                    // message carries an empty bundle and handleMessage shows
                                    // nothing.
                                    Message message = new Message();
                                    message.what = ADD_FAILED;
                                    Bundle bundle = new Bundle();
                                    if (generalHttpResult.getMessage() != null) {
                                        bundle.putString("message", generalHttpResult.getMessage());
                                    }
                                    message.setData(bundle);
                                    viewHandler.sendMessage(message);
                                }
                            }
                            // Sent on every path, after ADD_SUCCESS or ADD_FAILED is queued, so
                            // those messages are handled first.
                            viewHandler.sendEmptyMessage(DIMISS_PROGRESS);
                        }
                    });
        }
    }

    //处理页面跳转返回的数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REMARK_NAME_REQ: //修改备注返回
                // Only result code 0 with a non-null intent updates the remark; any other reply
                // leaves the current text.
                if (resultCode == RESULT_SUCCESS && intent != null) {
                    //更新备注信息
                    remarkContentTextView.setText(intent.getExtras().getString("remark"));
                }
                break;
            default:
                break;
        }
    }


    /**
     * Created with no Looper argument, so messages run on the thread that created it in initView;
     * the service callback posts here instead of touching views directly.
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NO_NETWORK: //没有网络
                    ToastUtils.showToast(getResources().getString(R.string.server_offline));
                    break;
                // Finishing here delivers any result set in the service callback to the caller.
                case ADD_SUCCESS: //添加成功
                    ToastUtils.showToast(getResources().getString(R.string.door_lock_pwd_long_time_add_success));
                    DoorLockPwdLongTimeAddActivity.this.finish();
                    break;
                case ADD_FAILED: //添加失败
                    // The failure toast appears only when the bundle holds a non-null "message".
                    if (msg != null && msg.getData() != null && msg.getData().containsKey("message") && msg.getData().getString("message") != null) {
                        ToastUtils.showToast(msg.getData().getString("message"));
                    }
                    break;
                case PWD_EMPTY: //密码不能为空
                    ToastUtils.showToast(getResources().getString(R.string.door_lock_pwd_long_time_add_pwd_empty));
                    break;
                case MANAGE_PWD_EMPTY: //管理密码不能为空
                    ToastUtils.showToast(getResources().getString(R.string.door_lock_manage_pwd_empty_hint));
                    break;
                case SHOW_PROGRESS://显示等待框
                    // Shows the progress dialog with the add hint text until DIMISS_PROGRESS
                    // arrives from the service callback.
                    DoorLockPwdLongTimeAddActivity.this.showProgressDialog(getResources().getString(R.string.door_lock_pwd_long_time_add_hint), true);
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
