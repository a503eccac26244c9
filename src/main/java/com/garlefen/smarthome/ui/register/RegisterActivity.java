/*
 * Registers a new account by phone number. One button requests an SMS verification code, and the
 * confirm button validates the fields and sends the registration once the agreement box is ticked.
 * Service callbacks never touch views; they post result codes to myHandler, which cancels the
 * progress dialog and reacts on the main thread. A successful code request starts a 60-second
 * countdown that keeps the request button disabled until it finishes.
 */
package com.garlefen.smarthome.ui.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.App;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.login.LoginActivity;
import com.garlefen.smarthome.ui.webview.WebViewActivity;
import com.garlefen.smarthome.utils.common.CommonUtils;
import com.garlefen.smarthome.utils.common.StringUtil;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.param.GetVerifyCodeParam;
import com.smarthome.service.service.param.RegisterParam;
import com.smarthome.service.service.result.GetVerifyCodeResult;
import com.smarthome.service.service.result.RegisterResult;
import com.smarthome.service.util.NetUtil;

/**
 * 手机号注册：手机号、验证码、两次密码、昵称，并需同意用户协议
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends TitleViewActivity {

	/**
	 * These what codes share myHandler's switch with the RegisterResult codes that register()
	 * forwards unchanged, so the two sets must not overlap.
	 */
	private static final int GET_VERIFY_CODE_SUCCESS = 1000;
	private static final int GET_VERIFY_CODE_FAILED = 1001;
	private static final int REGISTER_FAILED = 1002;

	@ViewInject(R.id.phone_number)
	private EditText telNumber;
	@ViewInject(R.id.et_input_code)
	private EditText messageCode;
	@ViewInject(R.id.et_register_passwd)
	private EditText password;
	@ViewInject(R.id.et_register_passwd_again)
	private EditText twicePassword;
	@ViewInject(R.id.et_register_nickname)
	private EditText nickname;
	@ViewInject(R.id.btn_get_code)
	private Button authCode;
	@ViewInject(R.id.show1)
	private ImageButton show1;
	@ViewInject(R.id.show2)
	private ImageButton show2;
	@ViewInject(R.id.main_checkbox)
	private CheckBox pactCheckBox;

	/**
	 * Kept so that a later successful request, or onDestroy, can cancel the running countdown.
	 */
	private AutocodeTimer autocodeTimer;

	@Override
	public void init() {
		initTitleView();
		initLeftBackView(null);
		setCenterViewContent(getResources().getString(R.string.register));
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from writing to the button after the screen is
		// gone.
		if (autocodeTimer != null) {
			autocodeTimer.cancel();
		}
		super.onDestroy();
	}

	@OnClick({ R.id.show1, R.id.show2, R.id.btn_get_code, R.id.btn_comfirm, R.id.iv_protocol, R.id.iv_pact_privacy })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.show1:
			toggleShowMode(password, show1);
			break;
		case R.id.show2:
			toggleShowMode(twicePassword, show2);
			break;
		case R.id.btn_get_code:
			getAuthcode();
			break;
		case R.id.btn_comfirm:
			if (pactCheckBox.isChecked()) {
				register();
			} else {
				showToast(getResources().getString(R.string.register_agree_pact_hint));
			}
			break;
		case R.id.iv_protocol:
			// Both agreement pages are built from the App.pactUrl base plus a fixed file name and
			// shown in WebViewActivity.
			startActivity(new Intent(this, WebViewActivity.class)
					.putExtra("url", App.pactUrl + "pactRegister.html")
					.putExtra("title", getResources().getString(R.string.register_pact_register)));
			break;
		case R.id.iv_pact_privacy:
			startActivity(new Intent(this, WebViewActivity.class)
					.putExtra("url", App.pactUrl + "pactPrivacy.html")
					.putExtra("title", getResources().getString(R.string.register_pact_privacy)));
			break;
		default:
			break;
		}
	}

	private void toggleShowMode(EditText editText, ImageButton imageButton) {
		TransformationMethod method = editText.getTransformationMethod();
		// A visible field switches to masked. Any other transformation, including the layout's
		// initial one, switches to visible, so the first tap on a masked field reveals it.
		if (method instanceof HideReturnsTransformationMethod) {
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			imageButton.setImageResource(R.drawable.icon_hide_password);
		} else {
			editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			imageButton.setImageResource(R.drawable.icon_show_password);
		}
	}

	private void getAuthcode() {
		if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
			showToast(getResources().getString(R.string.check_the_network_connection));
		} else if (StringUtil.isPhoneCorrect(telNumber.getText().toString(), true)) {
			GetVerifyCodeParam param = new GetVerifyCodeParam();
			param.setPhoneNum(telNumber.getText().toString());
			Service.getInstance().getVerifyCode(param, new ServiceResultProcessor() {
				@Override
				public void process(ServiceResult serviceResult) {
					int code = ((GetVerifyCodeResult) serviceResult).getResult();
					// Only results 20 and 21 post a message; any other result neither shows a
					// toast nor starts the countdown.
					if (code == 20) {
						myHandler.sendEmptyMessage(GET_VERIFY_CODE_SUCCESS);
					} else if (code == 21) {
						myHandler.sendEmptyMessage(GET_VERIFY_CODE_FAILED);
					}
				}
			});
		}
	}

	private void register() {
		CommonUtils.closeKeyboard(getApplicationContext(), telNumber);
		CommonUtils.closeKeyboard(getApplicationContext(), password);
		if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
			showToast(getResources().getString(R.string.check_the_network_connection));
			return;
		}
		String account = telNumber.getText().toString();
		String code = messageCode.getText().toString();
		String passwd = password.getText().toString();
		// Each check returns early, so no request is sent and no progress dialog appears unless
		// every field passes.
		if (!StringUtil.isPhoneCorrect(account, true)) {
			return;
		}
		if (TextUtils.isEmpty(code)) {
			ToastUtils.showToast(getResources().getString(R.string.please_input_authcode));
			return;
		}
		// Both entries must pass StringUtil.isPasswd and match each other; if any check fails, the
		// method ends without a request.
		if (StringUtil.isPasswd(passwd, true) && StringUtil.isPasswd(twicePassword.getText().toString(), true)
				&& StringUtil.isSamePassowrd(passwd, twicePassword.getText().toString())) {
			RegisterParam param = new RegisterParam();
			param.setUserName(account);
			param.setPasswd(passwd);
			param.setVerifyCode(code);
			// 昵称为空时以手机号作昵称
			param.setNickname(StringUtil.isEmpty(nickname.getText().toString()) ? account : nickname.getText().toString());
			// The dialog stays up until myHandler receives the reply and cancels it.
			showProgressDialog("", true);
			Service.getInstance().register(param, new ServiceResultProcessor() {
				@Override
				public void process(ServiceResult serviceResult) {
					int result = ((RegisterResult) serviceResult).getResult();
					// The four known results are forwarded as the message code itself, so each
					// gets its own toast. Every other result collapses to REGISTER_FAILED, which
					// reaches the default branch.
					myHandler.sendEmptyMessage(result == RegisterResult.RET_OK || result == RegisterResult.RET_USER_ALREADY_EXIST
							|| result == RegisterResult.RET_VERIFY_CODE_ERROR || result == RegisterResult.RET_VERIFY_CODE_INVALID
							? result : REGISTER_FAILED);
				}
			});
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is cancelled for every message, including verification-code replies,
			// where none was shown.
			if (pDialog != null) {
				pDialog.cancel();
			}
			switch (msg.what) {
			case GET_VERIFY_CODE_SUCCESS:
				if (autocodeTimer != null) {
					autocodeTimer.cancel();
				}
				// Counts down 60 seconds in 1-second ticks; any earlier timer is cancelled first
				// so two timers never write the button text at once.
				autocodeTimer = new AutocodeTimer(60000, 1000);
				autocodeTimer.start();
				authCode.setEnabled(false);
				ToastUtils.showToast(getResources().getString(R.string.authcode_has_send));
				break;
			case GET_VERIFY_CODE_FAILED:
				ToastUtils.showToast(getResources().getString(R.string.authcode_send_failed));
				break;
			// Only success leaves the screen: it opens the login screen and finishes this one, so
			// Back does not return to the form.
			case RegisterResult.RET_OK:
				showToast(getResources().getString(R.string.register_success));
				startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
				finish();
				break;
			case RegisterResult.RET_USER_ALREADY_EXIST:
				showToast(getResources().getString(R.string.register_user_exist));
				break;
			case RegisterResult.RET_VERIFY_CODE_ERROR:
				showToast(getResources().getString(R.string.authcode_error));
				break;
			case RegisterResult.RET_VERIFY_CODE_INVALID:
				showToast(getResources().getString(R.string.code_invalid));
				break;
			default:
				showToast(getResources().getString(R.string.register_failed));
				break;
			}
		}
	};

	/** 验证码CountDown计时器 */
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
			// millisUntilFinished is integer-divided by 1000, so 59500 ms shows as 59. Only the
			// number and the seconds unit sit inside the font tag, so only they take the colour.
			String str = "<font color=" + getResources().getColor(R.color.blue_normal) + ">"
					+ millisUntilFinished / 1000 + getResources().getString(R.string.second) + "</font>"
					+ getResources().getString(R.string.after_reacquire);
			authCode.setText(Html.fromHtml(str));
		}
	}
}
