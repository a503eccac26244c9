/*
 * Turns the SSID and password from the previous step into a QR code image shown on screen. The
 * title bar's right icon and the next button both call next. next asks AppManager to finish the
 * earlier screens of the add-device flow and then opens MainActivity.
 */
package com.garlefen.smarthome.ui.device.mengwacamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.AppManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.devicecenter.BindDeviceActivity;
import com.garlefen.smarthome.ui.devicecenter.DeviceCenterActivity;
import com.garlefen.smarthome.ui.main.MainActivity;
import com.garlefen.smarthome.ui.qrcode.CaptureActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.QRCodeUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_mengwa_distribution_wifi_two)
public class DistributionWifiStepTwoActivity extends TitleViewActivity {
	
	private final String TAG = DistributionNetworkActivity.class.getSimpleName();
	
	@ViewInject(R.id.title_view)
	private TitleBarView titleBarView;
	
	@ViewInject(R.id.img_qrcode)
	private ImageView qrcodeImg;
	
	private String ssid;
	private String password;
	private Bitmap bitmap;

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
		this.titleBarView.setImgRightOneResource(R.mipmap.abc_ic_clear_mtrl_alpha);
		this.titleBarView.setImgRightOneOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DistributionWifiStepTwoActivity.this.next();
			}
		});
	}
	
	private void initView() {
		// Both keys must be present. If one is missing, ssid and password stay null and no QR code
		// is drawn.
		if (this.getIntent() != null && this.getIntent().getExtras() != null && this.getIntent().getExtras().containsKey("ssid") && this.getIntent().getExtras().containsKey("pwd")) {
			this.ssid = this.getIntent().getStringExtra("ssid");
			this.password = this.getIntent().getStringExtra("pwd");
		}
		
		if (this.ssid != null && this.password != null) {
			// For example, ssid "Home" and password "abc123" produce "Home:abc123:7:".
			String qrcodeString = this.ssid + ":" + this.password + ":7:";

			try {
				// The code is square, with a side of three quarters of the window width using
				// integer math: a width of 1080 gives 3240 / 4 = 810. Any exception is swallowed,
				// which leaves bitmap null so the image view is left untouched.
				this.bitmap = QRCodeUtil.create2DCoderBitmap(qrcodeString, this.getWindowWith() * 3 / 4, this.getWindowWith() * 3 / 4);
			} catch (Exception e) {}
			if (this.bitmap != null) {
				this.qrcodeImg.setImageBitmap(this.bitmap);
			}
		}
	}
	
	/**
	 * Finishes the device center, capture, bind, network choice and Wi-Fi step one screens.
	 * Exceptions from these calls are ignored, so MainActivity is started in every case.
	 */
	private void next() {

		try {
			AppManager.getAppManager().finishActivity(DeviceCenterActivity.class);
			AppManager.getAppManager().finishActivity(CaptureActivity.class);
			AppManager.getAppManager().finishActivity(BindDeviceActivity.class);
			AppManager.getAppManager().finishActivity(DistributionNetworkActivity.class);
			AppManager.getAppManager().finishActivity(DistributionWifiStepOneActivity.class);
		} catch (Exception e) {}
		
		this.startActivity(new Intent(DistributionWifiStepTwoActivity.this, MainActivity.class));
	}

	@OnClick({R.id.textview_nextstep})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.textview_nextstep:
			this.next();
			break;

		default:
			break;
		}
	}
}
