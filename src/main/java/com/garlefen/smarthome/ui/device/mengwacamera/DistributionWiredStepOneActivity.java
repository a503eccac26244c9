/*
 * Wired setup step with a static layout and no input. The title bar's right icon and the next
 * button both call next. next asks AppManager to finish the device center, capture, bind and
 * network choice screens, then opens MainActivity.
 */
package com.garlefen.smarthome.ui.device.mengwacamera;

import android.content.Intent;
import android.view.View;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.AppManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.devicecenter.BindDeviceActivity;
import com.garlefen.smarthome.ui.devicecenter.DeviceCenterActivity;
import com.garlefen.smarthome.ui.main.MainActivity;
import com.garlefen.smarthome.ui.qrcode.CaptureActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_mengwa_distribution_wired_one)
public class DistributionWiredStepOneActivity extends TitleViewActivity {
	
	private final String TAG = DistributionNetworkActivity.class.getSimpleName();
	
	@ViewInject(R.id.title_view)
	private TitleBarView titleBarView;

	@Override
	public void init() {
		// The base class setup runs before this screen's title bar is configured.
		super.init();

		this.initTitleBar();
		this.initView();
	}
	
	private void initTitleBar() {
		this.initTitleView();
		this.initLeftBackView(null);
		this.setCenterViewContent(this.getResources().getString(R.string.mengwa_distribution_wired));
		this.titleBarView.setImgRightOneResource(R.mipmap.abc_ic_clear_mtrl_alpha);
		this.titleBarView.setImgRightOneOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DistributionWiredStepOneActivity.this.next();
			}
		});
	}
	
	private void initView() {
		
	}
	
	/**
	 * Unlike the Wi-Fi flow there is no extra step screen to finish here, since this flow has only
	 * one step. Exceptions from AppManager are ignored, so MainActivity is always started.
	 */
	private void next() {

		try {
		AppManager.getAppManager().finishActivity(DeviceCenterActivity.class);
		AppManager.getAppManager().finishActivity(CaptureActivity.class);
		AppManager.getAppManager().finishActivity(BindDeviceActivity.class);
		AppManager.getAppManager().finishActivity(DistributionNetworkActivity.class);
		} catch (Exception e) {}

		this.startActivity(new Intent(DistributionWiredStepOneActivity.this, MainActivity.class));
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
