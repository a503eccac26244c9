/*
 * Collects the Wi-Fi SSID and password for the Wi-Fi setup flow. The eye icon toggles whether the
 * password is masked. The next button hands both values on as "ssid" and "pwd" extras to
 * DistributionWifiStepTwoActivity. If either field is empty it shows a toast naming that field
 * instead.
 */
package com.garlefen.smarthome.ui.device.mengwacamera;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_mengwa_distribution_wifi_one)
public class DistributionWifiStepOneActivity extends TitleViewActivity {
	
	private final String TAG = DistributionNetworkActivity.class.getSimpleName();
	
	@ViewInject(R.id.title_view)
	private TitleBarView titleBarView;
	
	@ViewInject(R.id.textview_ssid)
	private EditText ssidTextView;
	@ViewInject(R.id.textview_password)
	private EditText passwordTextView;
	@ViewInject(R.id.img_show_password)
	private ImageView showPasswordImg;

	@Override
	public void init() {
		super.init();
		
		this.initTitleBar();
		this.initView();
	}
	
	private void initTitleBar() {
		this.initTitleView();
		this.initLeftBackView(null);
		this.setCenterViewContent(this.getResources().getString(R.string.mengwa_distribution_wifi));
	}
	
	private void initView() {

	}

	@OnClick({R.id.img_show_password, R.id.textview_nextstep})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_show_password:
			this.modifyPassowrdShowMode();
			break;
		case R.id.textview_nextstep:
			this.nextStep();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Switches between visible text (HideReturnsTransformationMethod) and masked text
	 * (PasswordTransformationMethod), and swaps the icon to match. The caret is put back at the
	 * end of the text after each switch. If the field uses any other method, nothing changes.
	 */
	private void modifyPassowrdShowMode() {
		TransformationMethod method = this.passwordTextView.getTransformationMethod();
		if (method instanceof HideReturnsTransformationMethod) {
			this.passwordTextView.setTransformationMethod(PasswordTransformationMethod.getInstance());
			this.showPasswordImg.setImageResource(R.mipmap.sk_icon_lock_reset_unlock_pwd_checked);
			this.passwordTextView.setSelection(this.passwordTextView.getText().toString().length());
		} else if (method instanceof PasswordTransformationMethod) {
			this.passwordTextView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			this.showPasswordImg.setImageResource(R.mipmap.sk_icon_lock_reset_unlock_pwd_unchecked);
			this.passwordTextView.setSelection(this.passwordTextView.getText().toString().length());
		}
	}
	
	/**
	 * The SSID is checked before the password, so when both fields are empty only the SSID toast
	 * appears.
	 */
	private void nextStep() {
		if (this.ssidTextView.getText().toString() != null && !this.ssidTextView.getText().toString().isEmpty()) {
			if (this.passwordTextView.getText().toString() != null && !this.passwordTextView.getText().toString().isEmpty()) {
				// These extra keys must match the ones that
				// DistributionWifiStepTwoActivity.initView checks with containsKey.
				this.startActivity(
						new Intent(DistributionWifiStepOneActivity.this, DistributionWifiStepTwoActivity.class)
						.putExtra("ssid", this.ssidTextView.getText().toString())
						.putExtra("pwd", this.passwordTextView.getText().toString())
						);
			} else {
				ToastUtils.showToast(this.getString(R.string.mengwa_distribution_pwd_empty));
			}
			
		} else {
			ToastUtils.showToast(this.getString(R.string.mengwa_distribution_ssid_empty));
		}
	}
}
