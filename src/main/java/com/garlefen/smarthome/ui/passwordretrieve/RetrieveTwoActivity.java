/*
 * Second step of the password reset: the user requests a verification code for the number passed
 * in the "phoneNum" extra, enters it with a new password typed twice, and submits. Both service
 * calls only post message codes to myHandler, which shows the outcome, starts a 60-second resend
 * countdown after a code is sent, and finishes the activity after a successful change. While the
 * activity is started, a content observer watches the SMS provider and, with READ_SMS granted,
 * copies a six-digit code from the newest unread inbox message into the code field. Two eye
 * buttons toggle masking of the password fields, and onDestroy unregisters the observer and
 * cancels the timer.
 */
package com.garlefen.smarthome.ui.passwordretrieve;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.utils.common.CommonUtils;
import com.garlefen.smarthome.utils.common.StringUtil;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.param.GetVerifyCodeParam;
import com.smarthome.service.service.param.ModifyPasswordParam;
import com.smarthome.service.service.result.GetVerifyCodeResult;
import com.smarthome.service.service.result.ModifyPasswordResult;
import com.smarthome.service.util.NetUtil;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ContentView(R.layout.activity_forget_step_two)
public class RetrieveTwoActivity extends TitleViewActivity {
    private static final String TAG = "RetrieveTwoActivity";
    @ViewInject(R.id.et_input_code)
    private EditText verifyCode;
    @ViewInject(R.id.et_input_pwd)
    private EditText newPassword;
    @ViewInject(R.id.et_input_again_pwd)
    private EditText newPasswordAgain;
    @ViewInject(R.id.btn_forget_get_code)
    private Button authCode;
    @ViewInject(R.id.btn_forget_comfirm)
    private Button comfirm;
    @ViewInject(R.id.forget_phone_number)
    private EditText forget_phone_number;
    /**
     * Sent as the user name on submit; set from the extra, then overwritten from the editable
     * field each time a code is requested.
     */
    private String phoneNum;
    @ViewInject(R.id.show1)
    private ImageButton show1;
    @ViewInject(R.id.show2)
    private ImageButton show2;
    /**
     * Only one countdown runs at a time: a new successful send cancels the previous timer before
     * replacing it.
     */
    private AutocodeTimer autocodeTimer;
    /**
     * Message codes 1000 to 1004 for myHandler; submit also sends the raw values 21 and 22, which
     * do not collide with these.
     */
    private static final int GET_VERIFY_CODE_SUCCESS = 1000;
    private static final int GET_VERIFY_CODE_FAILED = 1001;
    private static final int SUBMIT_VERIFY_CODE_ERROR = 1002;
    private static final int SUBMIT_SUCCESS = 1003;
    private static final int SUBMIT_FAILED = 1004;
    /**
     * Set by TextChangedListener: isCodeCorrect when the code field is non-empty,
     * isPasswordCorrect when the two passwords match.
     */
    private boolean isCodeCorrect = false;
    private boolean isPasswordCorrect = false;

    @Override
    public void init() {
        // Permission is asked for before the views are set up; the observer checks READ_SMS again
        // on each change, so a refusal only stops the autofill.
        checkPermission();
        initView();
        initTitleBar();
    }


    private void initView() {
        phoneNum = getIntent().getStringExtra("phoneNum");
        forget_phone_number.setText(phoneNum);
        // The send button starts enabled and is disabled only while the resend countdown runs.
        authCode.setEnabled(true);
        // Only ACTION_UP toggles and is consumed; other actions return false and are left to the
        // view's normal handling.
        show1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        modifyWifiShowMode1(show1);
                        ret = true;
                        break;
                    default:
                        break;
                }
                return ret;            }
        });
        show2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        modifyWifiShowMode2(show2);
                        ret = true;
                        break;
                    default:
                        break;
                }
                return ret;            }
        });
    }


    /**
     * Flips newPassword between plain and masked text and swaps the icon to match; a field using
     * neither of these two methods is left unchanged.
     */
    private void modifyWifiShowMode1(ImageButton view) {
        TransformationMethod method = newPassword.getTransformationMethod();
        if (method instanceof HideReturnsTransformationMethod) {
            newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            view.setImageResource(R.drawable.icon_hide_password);
        } else if (method instanceof PasswordTransformationMethod) {
            newPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            view.setImageResource(R.drawable.icon_show_password);
        }
    }
    /**
     * Same toggle for the confirmation field and its button.
     */
    private void modifyWifiShowMode2(ImageButton view) {
        TransformationMethod method = newPasswordAgain.getTransformationMethod();
        if (method instanceof HideReturnsTransformationMethod) {
            newPasswordAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
            view.setImageResource(R.drawable.icon_hide_password);
        } else if (method instanceof PasswordTransformationMethod) {
            newPasswordAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            view.setImageResource(R.drawable.icon_show_password);
        }

    }



    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.forget_passwd2));
    }


    @OnClick({R.id.btn_forget_get_code, R.id.btn_forget_comfirm})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_forget_get_code:
                getAuthcode();
                break;
            case R.id.btn_forget_comfirm:
                submit();
                break;
        }
    }

    /**
     * The network is checked before the phone number here, so with no connection the number is not
     * validated at all.
     */
    private void getAuthcode() {
        if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
            showToast(getResources().getString(R.string.check_the_network_connection));
        } else if (StringUtil.isPhoneCorrect(forget_phone_number.getText().toString(), true)) {
            getVerifyCode();
        }
    }

    @OnFocusChange({})
    public void onFocusChange(View v, boolean b) {
        // Acts only when a view loses focus, and only for the confirmation field: the confirm
        // button is enabled exactly when StringUtil finds the two passwords the same.
        if (!b) {
            switch (v.getId()) {
                case R.id.et_input_again_pwd:
                    if (StringUtil.isSamePassowrd(newPassword.getText().toString(), newPasswordAgain.getText().toString(), true)) {
                        comfirm.setEnabled(true);
                    } else {
                        comfirm.setEnabled(false);
                    }
                    break;
            }

        }

    }

    private void submit() {
        if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
            showToast(getResources().getString(R.string.check_the_network_connection));

        }else{
            // Hides the keyboard for each of the three fields before their values are read.
            CommonUtils.closeKeyboard(getApplicationContext(), verifyCode);
            CommonUtils.closeKeyboard(getApplicationContext(), newPassword);
            CommonUtils.closeKeyboard(getApplicationContext(), newPasswordAgain);

            String code = verifyCode.getText().toString();
            String fPassword = newPassword.getText().toString();
            String sPassword = newPasswordAgain.getText().toString();

            // All four checks must pass; if any fails, no request is made.
            if (StringUtil.isVerifyCode(code)&&StringUtil.isPasswd(fPassword, true)&&StringUtil.isPasswd(sPassword, true)
                    &&StringUtil.isSamePassowrd(fPassword, sPassword)) {
                Service service = Service.getInstance();
                ModifyPasswordParam modifyPasswordParam = new ModifyPasswordParam(false);
                modifyPasswordParam.setVerifyCode(verifyCode.getText().toString());
                modifyPasswordParam.setNewPassword(newPassword.getText().toString());
                modifyPasswordParam.setUserName(phoneNum);
                service.modifyPassword(modifyPasswordParam, new ServiceResultProcessor() {
                    @Override
                    public void process(ServiceResult serviceResult) {
                        ModifyPasswordResult result = (ModifyPasswordResult) serviceResult;
                        Log.d(TAG,"result:"+(int) result.getResult());
                        // Results map to messages: 20 to SUBMIT_SUCCESS, 21 and 22 passed through
                        // as their own values, anything else to SUBMIT_FAILED.
                        if (result.getResult()== 20) {
                            myHandler.sendEmptyMessage(SUBMIT_SUCCESS);
                        } else if(result.getResult() == 21){
                            myHandler.sendEmptyMessage(21);
                        }else if(result.getResult()==22){
                            myHandler.sendEmptyMessage(22);
                        }else {
                            myHandler.sendEmptyMessage(SUBMIT_FAILED);

                        }
                    }
                });
            }
        }


    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // Keeps the number the code was sent to, so a later submit uses it as the user name even
        // if the field is edited afterwards.
        phoneNum = forget_phone_number.getText().toString();
        Service service = Service.getInstance();
        GetVerifyCodeParam param = new GetVerifyCodeParam();
        param.setPhoneNum(forget_phone_number.getText().toString());

        service.getVerifyCode(param, new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                GetVerifyCodeResult result = (GetVerifyCodeResult) serviceResult;
                int code = result.getResult();
                // Only 20 and 21 post a message; any other result posts nothing, so no toast
                // appears and the send button stays enabled.
                if (code == 20) {
                    myHandler.sendEmptyMessage(GET_VERIFY_CODE_SUCCESS);
                } else if (code == 21) {
                    myHandler.sendEmptyMessage(GET_VERIFY_CODE_FAILED);

                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // pDialog, not declared in this class, is cancelled on every message, whatever its
            // code.
            if (pDialog != null) {
                pDialog.cancel();
            }
            switch (msg.what) {
                case GET_VERIFY_CODE_SUCCESS:
                    if (autocodeTimer != null) {
                        autocodeTimer.cancel();
                    }
                    // 60000 ms in 1000 ms steps: onTick labels the button with the seconds left,
                    // and onFinish re-enables it.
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
                case 21:
                    ToastUtils.showToast(getResources().getString(R.string.old_password_or_code_wrong));
                    break;
                case 22:
                    ToastUtils.showToast(getResources().getString(R.string.code_invalid));
                    break;
                case SUBMIT_SUCCESS:
                    showToast(getResources().getString(R.string.modify_success));
                    // Ends this screen only after a successful change; on every other result the
                    // user stays here to retry.
                    finish();
                    break;
                case SUBMIT_FAILED:
                    showToast(getResources().getString(R.string.modify_failed));
                    break;
                default:
                    break;

            }
        }


    };
    private SmsContent content;

    @Override
    protected void onStart() {
        super.onStart();
    /*
     * 动态注册一个内容观察者来监听当前手机信息的改变情况
     */
        if (content == null) {
            // The handler is made on the UI thread, so onChange is delivered there and can set the
            // code field directly.
            content = new SmsContent(new Handler());
            getContentResolver().registerContentObserver(
                    Uri.parse("content://sms/"),
                    true, content);
        }
    }

    /**
     * Scans for runs of exactly six digits not touching other digits and returns the last such
     * run, or an empty string if there is none. Example: "code 123456, ref 654321" gives "654321",
     * while "1234567" gives "" because its seven digits contain no standalone six.
     */
    public static String getDynamicPassword(String str) {

        Pattern continuousNumberPattern = Pattern.compile("(?<![0-9])([0-9]{6})(?![0-9])");
        Matcher m = continuousNumberPattern.matcher(str);
        String dynamicPassword = "";
        while (m.find()) {
            dynamicPassword = m.group();
        }
        return dynamicPassword;
    }

    /**
     * Reacts to any change under the SMS provider URI, including changes to descendant URIs, since
     * it was registered with notifyForDescendants true.
     */
    class SmsContent extends ContentObserver {
        private Cursor cursor = null;

        public SmsContent(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (ContextCompat.checkSelfPermission(RetrieveTwoActivity.this,
                    Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
                String[] projection = new String[]{"_id", "address", "read", "body"};// variable for selecting from database
                // Unread inbox messages, newest first by _id; only the first row is used.
                cursor = managedQuery(Uri.parse("content://sms/inbox"), projection, "read=?", new String[]{"0"}, "_id" + " desc");
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        // Moves from before the first row to the newest unread message.
                        cursor.moveToNext();
                        int smsbodyColumn = 0;
                        ContentValues values = new ContentValues();
                        values.put("read", "1");
                        smsbodyColumn = cursor.getColumnIndex("body");
                        String smsBody = cursor.getString(smsbodyColumn);
                        // Overwrites the code field, with an empty string when the body has no
                        // six-digit code.
                        verifyCode.setText(getDynamicPassword(smsBody));
                    }
                }
                // managedQuery hands the cursor to the activity; only below API 14 is it closed
                // here directly.
                if (Build.VERSION.SDK_INT < 14) {
                    cursor.close();
                }
            }

        }
    }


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
        public void onTick(long millisUntilFinished) {
            // Shows the remaining whole seconds in blue before the resend text; for example, 45300
            // ms left divides down to 45.
            authCode.setText(Html.fromHtml("<font color=" + getResources().getColor(R.color.blue_normal) + ">" + millisUntilFinished / 1000 + getResources().getString(R.string.second) + "</font>" + getResources().getString(R.string.after_reacquire)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onStart.
        getContentResolver().unregisterContentObserver(content);
        if (autocodeTimer != null) {
            autocodeTimer.cancel();
        }
    }

    /**
     * android 6.0 添加权限的申请
     */
    private void checkPermission() {
        // Builds the request list only on API 23 and up, where runtime permissions apply; below
        // that, or if READ_SMS is already granted, nothing is requested.
        List<String> list = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) !=
                    PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.READ_SMS);
            }
        }
        if (!list.isEmpty()) {
            ActivityCompat.requestPermissions(this, list.toArray(
                    new String[list.size()]), 0);
        }
    }


    /**
     * Keeps the confirm button enabled only when the code field is non-empty and both passwords
     * match: it recomputes both flags on every change and applies them after the edit.
     */
    class TextChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(verifyCode.getText().toString())) {
                isCodeCorrect = false;
            } else {
                isCodeCorrect = true;
            }
            // Passes false as the third argument, where the focus check passes true.
            if (StringUtil.isSamePassowrd(newPassword.getText().toString(),newPasswordAgain.getText().toString() , false)){
                isPasswordCorrect = true;
            }else{
                isPasswordCorrect= false;
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (isPasswordCorrect && isCodeCorrect) {
                comfirm.setEnabled(true);
            } else {
                comfirm.setEnabled(false);
            }

        }
    }

}
