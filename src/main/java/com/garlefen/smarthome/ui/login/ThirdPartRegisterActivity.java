/*
 * Registers a new account linked to the third-party identity (type and uid) passed in the intent
 * extras. Two flows share the form. Requesting an SMS code goes from getAuthcode to getVerifyCode,
 * and its result reaches myHandler, which starts a 60-second AutocodeTimer that keeps the code
 * button disabled. Submitting goes through registerByThirdPart, which validates the fields and
 * sends a ThirdPartRegisterData; its result code is mapped to a ViewHandler message that shows a
 * toast or, on success, closes the bind screen and this one and opens login. Service callbacks
 * never touch views directly, they only post messages, and onDestroy cancels any running timer.
 */
package com.garlefen.smarthome.ui.login;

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
import android.widget.EditText;
import android.widget.ImageButton;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.AppManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.utils.common.CommonUtils;
import com.garlefen.smarthome.utils.common.StringUtil;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.ThirdPartRegisterData;
import com.smarthome.service.service.param.GetVerifyCodeParam;
import com.smarthome.service.service.result.GetVerifyCodeResult;
import com.smarthome.service.service.result.ThirdPartRegisterResult;
import com.smarthome.service.util.NetUtil;

@ContentView(R.layout.activity_third_part_register)
public class ThirdPartRegisterActivity extends TitleViewActivity {

	private static final String TAG = "ThirdPartRegister";

	/**
	 * Codes for myHandler in the verify-code flow.
	 */
	private static final int GET_VERIFY_CODE_SUCCESS = 1000;
	private static final int GET_VERIFY_CODE_FAILED = 1001;
	private static final int SUBMIT_VERIFY_CODE_ERROR = 1002;
	private static final int SUBMIT_SUCCESS = 1003;
	private static final int SUBMIT_FAILED = 1004;

	/**
	 * Codes for viewHandler: register results 0 to 4 map in order to SUCCESS through
	 * BINDEDBYOTHER.
	 */
	private static final int SUCCESS = 1005;
	private static final int USERNAMEEXIST = 1006;
	private static final int MESSAGECODEERROR = 1007;
	private static final int MESSAGECODEINVALID = 1008;
	private static final int BINDEDBYOTHER = 1009;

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

	/**
	 * Null until the first successful code request; it is replaced on each later success.
	 */
	private AutocodeTimer autocodeTimer;
	private ViewHandler viewHandler;

	private byte type = -1;
	private String uid;

	@Override
	public void init() {
		// Created once, on the thread running init, and reused if init runs again.
		if (viewHandler == null) {
			viewHandler = new ViewHandler();
		}
		initIntent();
		initTitle();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from updating the button after the activity is
		// destroyed.
		if (autocodeTimer != null) {
			autocodeTimer.cancel();
		}
		super.onDestroy();
	}

	private void initIntent() {
		// Both keys must be present; otherwise type stays -1 and uid stays null, which blocks the
		// register request.
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("type")
				&& getIntent().getExtras().containsKey("uid")) {
			type = getIntent().getExtras().getByte("type");
			uid = getIntent().getExtras().getString("uid");
		}
	}

	private void initTitle() {
		initTitleView();
		initLeftBackView(null);
		setCenterViewContent(getResources().getString(R.string.thirdpartregister));
	}

	@OnClick({ R.id.show1, R.id.show2, R.id.btn_get_code, R.id.btn_comfirm })
	private void onClick(View v) {

		switch (v.getId()) {
		case R.id.show1:
			// show1 toggles the first password field and show2 toggles the repeated one.
			modifyWifiShowMode1(show1);
			break;

		case R.id.show2:
			modifyWifiShowMode2(show2);
			break;

		case R.id.btn_get_code:
			getAuthcode();
			break;

		case R.id.btn_comfirm:
			registerByThirdPart();
			break;

		default:
			break;
		}
	}

	private void registerByThirdPart() {
		// 隐藏软键盘
		CommonUtils.closeKeyboard(ThirdPartRegisterActivity.this.getApplicationContext(), telNumber);
		CommonUtils.closeKeyboard(ThirdPartRegisterActivity.this.getApplicationContext(), messageCode);
		CommonUtils.closeKeyboard(ThirdPartRegisterActivity.this.getApplicationContext(), password);
		CommonUtils.closeKeyboard(ThirdPartRegisterActivity.this.getApplicationContext(), twicePassword);
		CommonUtils.closeKeyboard(ThirdPartRegisterActivity.this.getApplicationContext(), nickname);

		// The network is checked before any field validation, so an offline user sees only the
		// network toast.
		if (!NetUtil.isNetworkAvailable(ThirdPartRegisterActivity.this.getApplicationContext())) {
			showToast(getResources().getString(R.string.check_the_network_connection));
		} else {
			String account = telNumber.getText().toString();
			// If the number fails this check, the method ends without a request.
			boolean isCorrect = StringUtil.isPhoneCorrect(account, true);

			if (isCorrect) {
				// 检测验证码
				if (TextUtils.isEmpty(messageCode.getText().toString())) {
					ToastUtils.showToast(getResources().getString(R.string.please_input_authcode));
					return;
				}

				// Both passwords must pass isPasswd and match, and the nickname must be non-empty;
				// if any check fails, no request is sent.
				if (StringUtil.isPasswd(password.getText().toString(), true)
						&& StringUtil.isPasswd(twicePassword.getText().toString(), true)
						&& StringUtil.isSamePassowrd(password.getText().toString(), twicePassword.getText().toString())
						&& !StringUtil.isEmpty(nickname.getText().toString())) {
					// A null uid (missing extras) means nothing is sent even when every field is
					// valid.
					if (uid != null) {
						ThirdPartRegisterData registerData = new ThirdPartRegisterData();
						registerData.setUsername(telNumber.getText().toString());
						registerData.setPassword(password.getText().toString());
						registerData.setNickname(nickname.getText().toString());
						registerData.setMessageCode(messageCode.getText().toString());
						// Group id is fixed at 1; length is the uid's character count as a short,
						// so a 28-character uid gives 28.
						registerData.setGroupId(1);
						registerData.setType(type);
						registerData.setLength((short) uid.length());
						registerData.setUid(uid);
						Service.getInstance().thirdPartRegister(registerData, new ServiceResultProcessor() {

							@Override
							public void process(ServiceResult serviceResult) {
								// Other result classes and codes outside 0 to 4 post nothing, so
								// the form stays as it is.
								if (serviceResult instanceof ThirdPartRegisterResult) {
									ThirdPartRegisterResult result = (ThirdPartRegisterResult) serviceResult;
									if (result.getResult() == 0) {
										viewHandler.sendEmptyMessage(SUCCESS);
									} else if (1 == result.getResult()) {
										viewHandler.sendEmptyMessage(USERNAMEEXIST);
									} else if (2 == result.getResult()) {
										viewHandler.sendEmptyMessage(MESSAGECODEERROR);
									} else if (3 == result.getResult()) {
										viewHandler.sendEmptyMessage(MESSAGECODEINVALID);
									} else if (4 == result.getResult()) {
										viewHandler.sendEmptyMessage(BINDEDBYOTHER);
									}
								}
							}

						});
					}
				}
			}
		}
	}

	/** 获取验证码 */
	private void getAuthcode() {
		if (!NetUtil.isNetworkAvailable(ThirdPartRegisterActivity.this.getApplicationContext())) {
			showToast(getResources().getString(R.string.check_the_network_connection));
		} else {
			// Only the phone number is validated before a code is requested.
			String account = telNumber.getText().toString();
			boolean isCorrect = StringUtil.isPhoneCorrect(account, true);
			if (isCorrect) {
				getVerifyCode();
			}
		}
	}

	private void getVerifyCode() {
		Service service = Service.getInstance();

		GetVerifyCodeParam param = new GetVerifyCodeParam();
		param.setPhoneNum(telNumber.getText().toString());
		service.getVerifyCode(param, new ServiceResultProcessor() {

			@Override
			public void process(ServiceResult serviceResult) {
				// The result is cast without a type check; code 20 posts the success message, 21
				// the failure message, and any other code posts nothing.
				GetVerifyCodeResult result = (GetVerifyCodeResult) serviceResult;
				int code = result.getResult();
				if (code == 20) {
					myHandler.sendEmptyMessage(GET_VERIFY_CODE_SUCCESS);
				} else if (code == 21) {
					myHandler.sendEmptyMessage(GET_VERIFY_CODE_FAILED);
				}
			}

		});
	}

	/** 切换密码明文/密文显示 */
	private void modifyWifiShowMode1(ImageButton imageButton) {
		// Plain (HideReturns) becomes masked and masked becomes plain, with the icon updated to
		// match; any other transformation method leaves the field unchanged.
		TransformationMethod method = password.getTransformationMethod();

		if (method instanceof HideReturnsTransformationMethod) {
			password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			imageButton.setImageResource(R.drawable.icon_hide_password);
		} else if (method instanceof PasswordTransformationMethod) {
			password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			imageButton.setImageResource(R.drawable.icon_show_password);
		}
	}

	/*
	 * Toggle plain/masked display of the repeated password
	 */
	private void modifyWifiShowMode2(ImageButton imageButton) {

		TransformationMethod method = twicePassword.getTransformationMethod();

		if (method instanceof HideReturnsTransformationMethod) {
			twicePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			imageButton.setImageResource(R.drawable.icon_hide_password);
		} else if (method instanceof PasswordTransformationMethod) {
			twicePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			imageButton.setImageResource(R.drawable.icon_show_password);
		}
	}

	class ViewHandler extends Handler {

		@Override
		public void handleMessage(Message msgHandler) {
			// Each result is handled only after it reaches this handler, so the view and activity
			// calls below run on the handler's thread.
			super.handleMessage(msgHandler);
			switch (msgHandler.what) {
			case SUCCESS:
				try {
					// Closing the bind-or-register screen is best effort; any exception is
					// swallowed so that login still opens.
					AppManager.getAppManager().finishActivity(ThirdPartBindOrRegisterActivity.class);
				} catch (Exception e) {}
				startActivity(new Intent(ThirdPartRegisterActivity.this, LoginActivity.class));
				finish();
				break;

			case USERNAMEEXIST:
				showToast(getResources().getString(R.string.thirdpart_register_nickname_exist));
				break;

			case MESSAGECODEERROR:
				showToast(getResources().getString(R.string.thirdpart_register_code_error));
				break;

			case MESSAGECODEINVALID:
				showToast(getResources().getString(R.string.thirdpart_register_code_invalid));
				break;

			case BINDEDBYOTHER:
				showToast(getResources().getString(R.string.thirdpart_register_binded_by_other));
				break;

			default:
				break;
			}
		}
	}

	/** 验证码CountDown计时器 */
	class AutocodeTimer extends CountDownTimer {

		public AutocodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the button is re-enabled with the "reacquire" label.
			authCode.setText(getResources().getString(R.string.reacquire));
			authCode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows the remaining whole seconds, for example 59400 ms left gives 59; the color is
			// resolved as an int and written in decimal inside the font tag.
			String str = "<font color=" + getResources().getColor(R.color.blue_normal) + ">"
					+ millisUntilFinished / 1000 + getResources().getString(R.string.second) + "</font>"
					+ getResources().getString(R.string.after_reacquire);
			authCode.setText(Html.fromHtml(str));
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any progress dialog from the superclass is cancelled on every message, before the
			// switch.
			if (pDialog != null) {
				pDialog.cancel();
			}

			switch (msg.what) {

			case GET_VERIFY_CODE_SUCCESS:
				// 验证码发送成功后，启动60s计时器，在计时器内不允许用户重新获取验证码
				if (autocodeTimer != null) {
					autocodeTimer.cancel();
				}
				// 60 seconds in total, ticking once per second.
				autocodeTimer = new AutocodeTimer(60000, 1000);
				autocodeTimer.start();
				authCode.setEnabled(false);
				ToastUtils.showToast(getResources().getString(R.string.authcode_has_send));
				break;

			case GET_VERIFY_CODE_FAILED:
				ToastUtils.showToast(getResources().getString(R.string.authcode_send_failed));
				break;

			case SUBMIT_VERIFY_CODE_ERROR:
				// 验证码有误或者失效
				ToastUtils.showToast(getResources().getString(R.string.authcode_error));
				break;

			case SUBMIT_FAILED:
				showToast(getResources().getString(R.string.modify_failed));
				break;

			case SUBMIT_SUCCESS:
				showToast(getResources().getString(R.string.modify_success));
				// 跳到登录界面
				startActivity(new Intent(ThirdPartRegisterActivity.this, LoginActivity.class));
				finish();
				break;

			// The raw values 21 and 22 are matched here alongside the named codes.
			case 21:
				ToastUtils.showToast(getResources().getString(R.string.old_password_or_code_wrong));
				break;
			case 22:
				ToastUtils.showToast(getResources().getString(R.string.code_invalid));
				break;

			default:
				break;
			}
		}

	};
}
