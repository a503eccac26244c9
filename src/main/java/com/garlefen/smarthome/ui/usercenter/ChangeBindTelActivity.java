/*
 * Lets the user bind a new phone number in two steps: a verification code is requested for the
 * typed number, then the number and the code are submitted together. Both service calls answer
 * through callbacks that only post a message code to myHandler, and myHandler does all the UI
 * work, including starting a 60-second countdown on the code button. After a successful change,
 * logout() clears the session and local data, and LoginActivity is opened in place of this screen.
 * The countdown is cancelled in onDestroy so its ticks stop updating the button.
 */
package com.garlefen.smarthome.ui.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.login.LoginActivity;
import com.garlefen.smarthome.utils.common.StringUtil;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.param.GetVerifyCodeParam;
import com.smarthome.service.service.result.ChangeBindTelResult;
import com.smarthome.service.service.result.GetVerifyCodeResult;
import com.smarthome.service.util.NetUtil;

/**
 * 描述: 修改绑定手机号
 */
@ContentView(R.layout.activity_change_bind_tel)
public class ChangeBindTelActivity extends TitleViewActivity {
    private static final String TAG = "ChangeBindTelActivity";
    /**
     * Local message codes start at 1000 so they stay apart from the raw server codes 1, 2, 3, 21
     * and 22 that myHandler also switches on in the same handler.
     */
    private static final int GET_VERIFY_CODE_SUCCESS = 1000;
    private static final int GET_VERIFY_CODE_FAILED = 1001;
    private static final int SUBMIT_VERIFY_CODE_ERROR = 1002;
    private static final int SUBMIT_SUCCESS = 1003;
    private static final int SUBMIT_FAILED = 1004;
    @ViewInject(R.id.btn_forget_get_code)
    private Button authCode;
    @ViewInject(R.id.forget_phone_number)
    private EditText telNumber;
    @ViewInject(R.id.et_input_code)
    private EditText messageCode;

    /**
     * A new timer is created on each successful code request; the field is null until the first
     * one, which is why onDestroy checks it before cancelling.
     */
    private AutocodeTimer autocodeTimer;


    @Override
    public void init() {
        initTitleBar();
    }

    @Override
    protected void onDestroy() {
        if (autocodeTimer != null) {
            autocodeTimer.cancel();
        }
        super.onDestroy();
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.changetelnumber));
    }

    /**
     * The xUtils annotation wires both buttons to this method, and the view id decides which flow
     * runs.
     */
    @OnClick({R.id.btn_forget_get_code,R.id.btn_forget_comfirm})
    private void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_forget_get_code:
                getAuthcode();
                break;
            case R.id.btn_forget_comfirm:
                changeTel();
                break;
        }

    }

    /**
     * Checks run in order: empty number, malformed number, empty code. The first failure shows a
     * toast and nothing is sent. Both number checks show the same change_bind_tel_number_empty
     * text.
     */
    private void changeTel(){
        if(telNumber.getText() == null || telNumber.getText().toString().isEmpty()){
            showToast(getResources().getString(R.string.change_bind_tel_number_empty));
        }else if(!StringUtil.isPhoneCorrect(telNumber.getText().toString(),  true)){
            showToast(getResources().getString(R.string.change_bind_tel_number_empty));
        }else if(messageCode.getText()==null || messageCode.getText().toString().isEmpty()){
            showToast(getResources().getString(R.string.change_bind_tel_messagecode_empty));
        }else {
            // The number and the code are sent exactly as typed, without trimming.
            Service.getInstance().changeBindTel(telNumber.getText().toString(),messageCode.getText().toString(),new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    // Results of any other type send no message, so no toast appears and pDialog
                    // is not cancelled by myHandler.
                    if (serviceResult instanceof ChangeBindTelResult) {
                        ChangeBindTelResult retValue = (ChangeBindTelResult) serviceResult;
                        // Server code 0 becomes SUBMIT_SUCCESS. Codes 1 to 3 are forwarded
                        // unchanged to the numeric cases in myHandler, which show the code-error,
                        // code-invalid and bound-by-other texts. Any other code becomes
                        // SUBMIT_FAILED.
                        switch (retValue.getResult()) {
                            case 0:
                                myHandler.sendEmptyMessage(SUBMIT_SUCCESS);
                                break;
                            case 1:
                                myHandler.sendEmptyMessage(1);
                                break;
                            case 2:
                                myHandler.sendEmptyMessage(2);
                                break;
                            case 3:
                                myHandler.sendEmptyMessage(3);
                                break;
                            default:
                                myHandler.sendEmptyMessage(SUBMIT_FAILED);
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * A network connection is needed first. With one, a number that fails isPhoneCorrect is
     * ignored with no toast.
     */
    private void getAuthcode() {
        if(!NetUtil.isNetworkAvailable(getApplicationContext())){
            showToast(getResources().getString(R.string.check_the_network_connection));
        }else if(StringUtil.isPhoneCorrect(telNumber.getText().toString(), true)){
            getVerifyCode();
        }
    }

    /**
     * 获取验证码接口
     */
    private void getVerifyCode(){
        Service service = Service.getInstance();
        GetVerifyCodeParam param = new GetVerifyCodeParam();
        // The number has already passed isPhoneCorrect in getAuthcode and is sent untrimmed.
        param.setPhoneNum(telNumber.getText().toString());
        service.getVerifyCode(param, new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                // Only results 20 and 21 post a message. Any other code leaves the button and any
                // dialog as they are.
                GetVerifyCodeResult retValue = (GetVerifyCodeResult) serviceResult;
                int result = retValue.getResult();
                if (result == 20) {// 验证码发送成功
                    myHandler.sendEmptyMessage(GET_VERIFY_CODE_SUCCESS);
                } else if (result == 21) {// 验证码发送失败
                    myHandler.sendEmptyMessage(GET_VERIFY_CODE_FAILED);
                }
            }
        });
    }

    /**
     * Drives the code button label after a code is sent. Each tick shows the seconds left, and
     * onFinish restores the retry label and re-enables the button that myHandler disabled.
     */
    class AutocodeTimer extends CountDownTimer {

        public AutocodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onFinish() {
            authCode.setText(getResources().getString(R.string.reacquire));
            authCode.setEnabled(true);
        }

        @Override
        public void onTick(long currentTime) {
            // currentTime is the milliseconds remaining, so integer division by 1000 gives whole
            // seconds; for example, 59400 ms shows 59. The number is coloured through an HTML font
            // tag built from the blue_normal colour value.
            authCode.setText(Html.fromHtml("<font color=" + getResources().getColor(R.color.blue_normal) + ">" + (currentTime / 1000) + getResources().getString(R.string.second) + "</font>" + getResources().getString(R.string.after_reacquire)));
        }
    }

    /**
     * The handler is created with the activity on the main thread, so callbacks arriving from
     * other threads get their UI updates done here.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before every case, so any outcome, success or error, ends
            // the wait indicator.
            if(pDialog != null)
                pDialog.cancel();
            switch (msg.what) {
                case GET_VERIFY_CODE_SUCCESS:
                    // 60000 ms in 1000 ms steps gives about 60 ticks before onFinish. The button
                    // stays disabled until onFinish, which blocks repeat requests during the
                    // countdown.
                    autocodeTimer = new AutocodeTimer(60000, 1000);
                    autocodeTimer.start();
                    authCode.setEnabled(false);
                    ToastUtils.showToast(getResources().getString(R.string.authcode_has_send));
                    break;
                case GET_VERIFY_CODE_FAILED:
                    ToastUtils.showToast(getResources().getString(R.string.authcode_send_failed));
                    break;
                case SUBMIT_VERIFY_CODE_ERROR:
                    ToastUtils.showToast(getResources().getString(R.string.authcode_error));
                    break;
                case SUBMIT_SUCCESS:
                    showToast(getResources().getString(R.string.modify_success));
                    // Session data is cleared before LoginActivity starts, and finish() removes
                    // this screen from the back stack.
                    logout();
                    startActivity(new Intent(ChangeBindTelActivity.this,LoginActivity.class));
                    finish();
                    break;
                case SUBMIT_FAILED:
                    showToast(getResources().getString(R.string.modify_failed));
                    break;
                // Cases 1 to 3 receive the unchanged server codes forwarded by changeTel.
                case 3:
                    ToastUtils.showToast(getResources().getString(R.string.change_bind_tel_binded_by_other));
                    break;
                case 1:
                    ToastUtils.showToast(getResources().getString(R.string.change_bind_tel_code_error));
                    break;
                case 2:
                    ToastUtils.showToast(getResources().getString(R.string.change_bind_tel_code_invalid));
                    break;
                case 21:
                    ToastUtils.showToast(getResources().getString(R.string.old_password_or_code_wrong));
                    break;
                case 22:
                    ToastUtils.showToast(getResources().getString(R.string.code_invalid));
                    break;
            }
        }
    };

    /**
     * 退出登录
     */
    private void logout(){
        // Ends the server session, deletes the stored current user, removes the push alias and
        // tags, and empties the three payment preferences.
        Service.getInstance().logoutServer();
        Service.getInstance().getUserDataManager().delCurrentUser();//清数据库
        JPushInterface.deleteAlias(this,0);
        JPushInterface.cleanTags(this,1);
        //清除支付 相关数据
        APPSPManager.setPayType("");
        APPSPManager.setPayMessage("");
        APPSPManager.setPayTitle("");
    }
}
