/*
 * Signs a user in by phone number and password, or by a social-platform authorization through the
 * Umeng SDK, each only once the agreement checkbox is ticked. Password login validates the fields
 * and calls Service.loginToServer. The result returns as a UserLoginEvent to a registered
 * processor, which posts a message code to MyHandler; MyHandler dismisses the progress dialog,
 * then calls loginSuccess or shows the failure text. Third-party login authorizes, fetches the
 * profile, then asks the service about the uid. A bound uid logs in with the returned phone
 * number, and an unbound one opens the bind-or-register screen.
 */
package com.garlefen.smarthome.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.app.App;
import com.garlefen.smarthome.ui.AppManager;
import com.garlefen.smarthome.ui.BaseActivity;
import com.garlefen.smarthome.ui.main.MainActivity;
import com.garlefen.smarthome.ui.passwordretrieve.RetrieveTwoActivity;
import com.garlefen.smarthome.ui.register.RegisterActivity;
import com.garlefen.smarthome.ui.webview.WebViewActivity;
import com.garlefen.smarthome.ui.view.widget.InputEditText;
import com.garlefen.smarthome.utils.common.CommonUtils;
import com.garlefen.smarthome.utils.common.StringUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.smarthome.service.SDKSPManager;
import com.smarthome.service.net.util.ConnectionEventProcessor;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceEvent;
import com.smarthome.service.service.ServiceEventProcessor;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.event.UserIdentityUpdateEvent;
import com.smarthome.service.service.event.UserLoginEvent;
import com.smarthome.service.service.result.GetTextInformationResult;
import com.smarthome.service.service.result.ThirdPartLoginResult;
import com.smarthome.service.util.NetUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.SocializeUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * The xUtils ContentView annotation supplies the layout, and each ViewInject field below is bound
 * to the view with that id.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Message codes that the login-event processor posts to MyHandler; LOGIN_REJECT and
     * LOGIN_NO_RSP messages carry the toast text in obj, while LOGIN_SUCCESS carries null.
     */
    private static final int LOGIN_SUCCESS = 1000;
    private static final int LOGIN_REJECT = 1001;
    private static final int LOGIN_NO_RSP = 1003;
    private static final int LOGIN_TMP_ACCOUNT = 1004;

    @ViewInject(R.id.input_account)
    private InputEditText accountEdt;

    @ViewInject(R.id.input_password)
    private InputEditText passwordEdt;

    @ViewInject(R.id.show)
    private ImageButton show;

    @ViewInject(R.id.login)
    private Button loginBtn;

    @ViewInject(R.id.forget_or_register_layout)
    private View forgetOrRegisterLayout;

    @ViewInject(R.id.third_part_login_layout)
    private View thirdPartLoginLayout;

    @ViewInject(R.id.iv_protocol)
    private TextView iv_protocol;

    @ViewInject(R.id.iv_pact_privacy)
    private TextView iv_pact_privacy;

    @ViewInject(R.id.login_by_wechat)
    private ImageView loginByWechat;

    @ViewInject(R.id.login_by_qq)
    private ImageView loginByQQ;

    @ViewInject(R.id.login_by_sina)
    private ImageView loginBySina;

    @ViewInject(R.id.main_checkbox)
    private CheckBox main_checkbox;
    /**
     * Delivers login results on the thread that created it; onNewIntent replaces it, so messages
     * already queued stay with the previous instance, which still refers to this activity.
     */
    private MyHandler myHandler = new MyHandler(this);
    /**
     * Created in initView and shown or closed at each step of third-party authorization; password
     * login uses showProgressDialog instead.
     */
    private ProgressDialog dialog;
    /**
     * Indexed by third_part_login_index: the WeChat, QQ and Sina buttons use 0, 1 and 2. The same
     * index picks the Umeng platform and is sent as the login type byte, so QQ, for example, sends
     * type 1.
     */
    private SHARE_MEDIA[] list = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ,
            SHARE_MEDIA.SINA, SHARE_MEDIA.FACEBOOK, SHARE_MEDIA.TWITTER,
            SHARE_MEDIA.LINKEDIN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.RENREN,
            SHARE_MEDIA.KAKAO, SHARE_MEDIA.VKONTAKTE, SHARE_MEDIA.DROPBOX};
    /**
     * Set by the click handler before authorization starts and read again in both auth callbacks,
     * so it must still hold the chosen platform when those callbacks arrive.
     */
    private int third_part_login_index;

    /**
     * initIntent sets this true when the intent says it came from ThirdPartBindOrRegisterActivity;
     * initIntent never resets it, so a later intent without that extra leaves it true.
     */
    private boolean isFromBindActivity = false;
    /**
     * initIntent fills type and uid only when both extras are present, and loginSuccess forwards
     * them to ThirdPartBindOrRegisterActivity in bind mode.
     */
    private Byte type;
    private String uid;

    @OnClick({R.id.closed, R.id.new_user, R.id.forget_password, R.id.login, R.id.login_by_wechat, R.id.login_by_qq, R.id.login_by_sina, R.id.iv_protocol,R.id.iv_pact_privacy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closed:
                // In bind mode, closing just returns to the previous screen; otherwise the main
                // screen is opened first.
                if (!isFromBindActivity) {
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                }
                finish();
                break;
            case R.id.new_user:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.forget_password:
                // Pre-fills the retrieval screen with whatever is typed in the account field,
                // whether or not it is valid.
                startActivity(new Intent(LoginActivity.this, RetrieveTwoActivity.class).putExtra("phoneNum", accountEdt.getText().toString()));
                break;
            case R.id.login:
                // Every login path is gated on the agreement checkbox; if it is unticked, a toast
                // is shown and nothing starts.
                if (main_checkbox.isChecked()) {
                    login();
                }else {
                    showToast("请先同意用户协议及隐私条款");
                }

                break;
            case R.id.iv_pact_privacy:
                Intent privacy = new Intent(LoginActivity.this, WebViewActivity.class);
                // Both agreement pages load from App.pactUrl joined with a fixed page name.
                privacy.putExtra("url", App.pactUrl + "pactPrivacy.html");
                privacy.putExtra("title", getResources().getString(R.string.register_pact_privacy));
                startActivity(privacy);
                break;

            case R.id.iv_protocol:
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", App.pactUrl + "pactRegister.html");
                intent.putExtra("title", getResources().getString(R.string.register_pact_register));

                startActivity(intent);
                break;
            case R.id.login_by_wechat:
                if (main_checkbox.isChecked()) {
                    // The index is stored before the call because the auth listeners read this
                    // field, not the argument.
                    third_part_login_index = 0;
                    loginByThirdPartApp(0);
                }else {
                    showToast("请先同意用户协议及隐私条款");
                }

                break;
            case R.id.login_by_qq:
                if (main_checkbox.isChecked()) {
                    third_part_login_index = 1;
                    loginByThirdPartApp(1);
                }else {
                    showToast("请先同意用户协议及隐私条款");
                }
                break;
            case R.id.login_by_sina:
                if (main_checkbox.isChecked()) {
                    third_part_login_index = 2;
                    loginByThirdPartApp(2);
                }else {
                    showToast("请先同意用户协议及隐私条款");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Registers the UserLoginEvent processor first, so a receiver is in place before loginToServer
     * runs. It then hides the keyboard and stops with a toast when offline. It returns without
     * further action here if StringUtil rejects the account or the password.
     */
    private void login() {
        registerUserLoginEventProcessor();

        CommonUtils.closeKeyboard(getApplicationContext(), accountEdt);
        CommonUtils.closeKeyboard(getApplicationContext(), passwordEdt);

        if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
            showToast(getResources().getString(R.string.check_the_network_connection));
            return;
        }

        String account = accountEdt.getText().toString();
        String password = passwordEdt.getText().toString();

        // Both checks pass true as the second argument here, but the password check in
        // TextChangedListener passes false.
        boolean isCorrect = StringUtil.isPhoneCorrect(accountEdt.getText().toString(), true);

        if (!isCorrect) {
            return;
        }

        if (!StringUtil.isPasswd(passwordEdt.getText().toString(), true)) {
            return;
        }

        // The dialog stays up until MyHandler receives a result code and calls dimissProgress.
        showProgressDialog(getResources().getString(R.string.logining_hint), false);
        Service.getInstance().loginToServer(account, password);
    }

    @OnFocusChange({R.id.input_account, R.id.input_password})
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            switch (v.getId()) {

                default:
                    break;
            }
        }
    }

    /**
     * Binds views and registers the login processor, then reads the launching intent to choose
     * normal or bind mode. The alarm-push flag is set true on every entry, both here and in
     * onNewIntent.
     */
    @Override
    public void init() {
        Log.d("showdialog",":init");
        initView();
        registerUserLoginEventProcessor();

        if (getIntent() != null) {
            initIntent(getIntent());
        }
        APPSPManager.setNeedAlarmServiceStatePush(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("showdialog",":newintent");
        if (intent != null) {
            initIntent(intent);
        }
        // A fresh handler replaces the old one, and later results go to it.
        myHandler = new MyHandler(this);
        APPSPManager.setNeedAlarmServiceStatePush(true);
    }

    private void registerUserLoginEventProcessor() {
        // Registered under UserLoginEvent.class from init, login and the third-party path;
        // onDestroy deregisters it by the same key.
        Service.getInstance().registerServiceEventProcessor(UserLoginEvent.class, new ServiceEventProcessor() {

            @Override
            public void process(ServiceEvent event) {
                UserLoginEvent result = (UserLoginEvent) event;

                ConnectionEventProcessor.ConnectionEvent connectionEvent = result.getConnEvent();
                // Maps each connection event to a handler code: LOGIN_SUCCEED goes to
                // LOGIN_SUCCESS, LOGIN_REJECT goes to the reject text, and LOGIN_NO_RSP and any
                // other event go to the no-response text.
                switch (connectionEvent) {
                    case LOGIN_SUCCEED: {
                        // The push alias is set to the logged-in user name only when user data is
                        // available; success is reported either way.
                        if (Service.getInstance().getUserDataManager() != null
                                && Service.getInstance().getUserDataManager().getUserData() != null) {
                            JPushInterface.setAlias(LoginActivity.this, 0, Service.getInstance().
                                    getUserDataManager().getUserData().getUserName());
                        }
                        sendMessage(LOGIN_SUCCESS, null);
                    }
                    break;
                    case LOGIN_REJECT: {
                        sendMessage(LOGIN_REJECT, getResources().getString(R.string.login_failed_reject_hint));
                    }
                    break;
                    case LOGIN_NO_RSP: {
                        sendMessage(LOGIN_NO_RSP, getResources().getString(R.string.login_failed_no_rsp_hint));
                    }
                    break;
                    default: {
                        sendMessage(LOGIN_NO_RSP, getResources().getString(R.string.login_failed_no_rsp_hint));
                    }
                    break;
                }
            }

            @Override
            public Class<? extends ServiceEvent> expectedEventType() {
                return UserIdentityUpdateEvent.class;
            }
        });
    }

    /**
     * obtainMessage takes a pooled Message bound to myHandler, and sendToTarget queues it, so
     * handleMessage runs on the handler's thread rather than the caller's.
     */
    private void sendMessage(int what, Object obj) {
        Message msg = myHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Umeng instance and removes the login processor, so later login events no
        // longer reach this activity.
        UMShareAPI.get(this).release();
        Service.getInstance().deRegisterServiceEventProcessor(UserLoginEvent.class);
    }

    private void initView() {
        // Clears any third-party type and uid, so a password login started here is not tagged with
        // an earlier platform; a successful third-party lookup sets them again.
        Service.getInstance().getUserIdentityManager().setThirdPartLoginType(-1);
        Service.getInstance().getUserIdentityManager().setThirdPartLoginUid("");
        //没有当前用户时，清空用户名密码
        boolean isLogout = TextUtils.isEmpty(Service.getInstance().getUserDataManager().getCurrentUserName());
        // When no current user name is stored, the account field is set to that stored value and
        // the password is cleared; with a stored user, both fields keep their content.
        if (isLogout) {
            accountEdt.setText(Service.getInstance().getUserDataManager().getCurrentUserName());
            passwordEdt.setText("");
        }
        iv_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        iv_protocol.getPaint().setAntiAlias(true);

        iv_pact_privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        iv_pact_privacy.getPaint().setAntiAlias(true);

        // Only ACTION_UP toggles visibility and consumes the touch; down and move events return
        // false and pass on.
        show.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case android.view.MotionEvent.ACTION_UP:
                        modifyWifiShowMode();
                        return true;
                }
                return false;
            }
        });
        dialog = new ProgressDialog(this);
    }

    /**
     * Toggles between the visible (HideReturns) and masked (Password) transformations and swaps
     * the icon to match; with any other method, including none, nothing changes.
     */
    private void modifyWifiShowMode() {

        TransformationMethod method = passwordEdt
                .getTransformationMethod();
        if (method instanceof HideReturnsTransformationMethod) {

            passwordEdt
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
            show.setImageResource(R.drawable.icon_hide_password);

        } else if (method instanceof PasswordTransformationMethod) {

            passwordEdt.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            show.setImageResource(R.drawable.icon_show_password);
        }

    }

    /**
     * Static, and holds the activity only through a WeakReference, so queued messages do not keep
     * a destroyed activity alive; once the activity is collected, messages are dropped.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<LoginActivity> mainActivityReference;

        public MyHandler(LoginActivity activity) {
            mainActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginActivity curActivity = mainActivityReference.get();
            if (null != curActivity) {
                // The progress dialog is dismissed for every message, including codes the switch
                // ignores.
                curActivity.dimissProgress();

                switch (msg.what) {
                    case LOGIN_SUCCESS: {
                        curActivity.loginSuccess();
                    }
                    break;
                    case LOGIN_REJECT:
                    case LOGIN_NO_RSP: {
                        curActivity.showToast(msg.obj);
                    }
                    break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Ignores its argument and stores the current account text as the saved user name.
     */
    public void saveLoginInfo(GetTextInformationResult getTextInfoResult) {
        SDKSPManager.setUserName(accountEdt.getText().toString());
    }

    /**
     * Bind mode returns to the bind-or-register screen with the stored type and uid; otherwise
     * every other activity is finished and the main screen is opened. This screen finishes in both
     * cases.
     */
    public void loginSuccess() {
        if (isFromBindActivity) {
            startActivity(new Intent(LoginActivity.this, ThirdPartBindOrRegisterActivity.class)
                    .putExtra("type", type).putExtra("uid", uid));
        } else {
            AppManager.getAppManager().finishOthersActivity(LoginActivity.class);
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
        }
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Back on key-down acts like the close button, and isFinishing stops repeated down events
        // from opening MainActivity twice. Key-up and other keys fall through to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (!isFinishing()) {
                if (!isFromBindActivity) {
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                }
                finish();
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * After every edit, enables the login button only while both the account and the password pass
     * the StringUtil checks.
     */
    class TextChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean isAccountRight = StringUtil.isPhoneCorrect(accountEdt.getText().toString(), true);
            boolean isPwdRight = StringUtil.isPasswd(passwordEdt.getText().toString(), false);

            if (isAccountRight && isPwdRight) {
                loginBtn.setEnabled(true);
            } else {
                loginBtn.setEnabled(false);
            }
        }
    }

    /**
     * Indices outside list are ignored; otherwise Umeng authorization starts and reports to
     * authListener.
     */
    private void loginByThirdPartApp(int position) {
        if (position < list.length && position >= 0) {
            //授权
            UMShareAPI.get(this).doOauthVerify(this, list[position], authListener);
        }
    }

    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            SocializeUtils.safeShowDialog(dialog);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            SocializeUtils.safeCloseDialog(dialog);
            // Looks up the profile with the stored index rather than the platform argument; the
            // two match because the click handler sets the index first.
            UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, list[third_part_login_index],
                    authInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.authorization_failed),
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.cancel_authorization),
                    Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to Umeng, which needs it to deliver authorization callbacks to the
        // listeners here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    UMAuthListener authInfoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            SocializeUtils.safeShowDialog(dialog);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, final Map<String, String> data) {
            SocializeUtils.safeCloseDialog(dialog);
            // If the profile map has no uid, nothing further happens, and the dialog is already
            // closed.
            if (null != data && null != data.get("uid")) {

                // Sends the platform index as the type byte and the uid with its length as a
                // short; a 10-character QQ uid, for example, goes as type 1, length 10.
                Service.getInstance().thirdPartLogin((byte) third_part_login_index, (short) data.get("uid").length(), data.get("uid"), new ServiceResultProcessor() {
                    @Override
                    public void process(ServiceResult serviceResult) {
                        if (null != serviceResult && serviceResult instanceof ThirdPartLoginResult) {
                            final ThirdPartLoginResult result = (ThirdPartLoginResult) serviceResult;
                            // Result 0 means the uid is known: the type and uid are stored, and a
                            // login with the returned phone number and an empty password runs on
                            // the UI thread. Result 1 opens the bind-or-register screen, and other
                            // codes do nothing.
                            if (result.getResult() == 0) {
                                Service.getInstance().getUserIdentityManager().setThirdPartLoginType(third_part_login_index);
                                Service.getInstance().getUserIdentityManager().setThirdPartLoginUid(data.get("uid"));
                                // The dialog and the login start run through runOnUiThread, and
                                // the processor is registered before loginToServer so the
                                // resulting event has a receiver.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showProgressDialog(getResources().getString(R.string.logining_hint), false);
                                        registerUserLoginEventProcessor();
                                        Service.getInstance().loginToServer(result.getTel(), "");
                                    }
                                });
                            } else if (1 == result.getResult()) {
                                startActivity(new Intent(LoginActivity.this,
                                        ThirdPartBindOrRegisterActivity.class).putExtra("type", (byte) third_part_login_index).putExtra("uid", data.get("uid")));
                            }
                        }


                    }
                });
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.authorization_failed),
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.cancel_authorization),
                    Toast.LENGTH_LONG).show();
        }
    };

    private void initIntent(Intent intent) {
        if (null != intent && null != intent.getExtras()) {
            if (intent.getExtras().containsKey("from") && intent.getExtras().getString("from").equals("ThirdPartBindOrRegisterActivity")) {
                isFromBindActivity = true;
            }
            // type and uid are read only when both extras exist, so a single one on its own is
            // ignored.
            if (intent.getExtras().containsKey("type") && intent.getExtras().containsKey("uid")) {
                type = intent.getExtras().getByte("type");
                uid = intent.getExtras().getString("uid");
            }
        }
        // Bind mode hides the forget/register links and the third-party buttons; normal mode shows
        // them.
        if (isFromBindActivity) {
            forgetOrRegisterLayout.setVisibility(View.GONE);
            thirdPartLoginLayout.setVisibility(View.GONE);
        } else {
            forgetOrRegisterLayout.setVisibility(View.VISIBLE);
            thirdPartLoginLayout.setVisibility(View.VISIBLE);
        }
    }
}
