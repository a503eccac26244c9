/*
 * Entry screen for adding a device. Below the title bar it offers two choices, and each one opens
 * the first screen of a separate setup flow, either Wi-Fi or wired.
 */
package com.garlefen.smarthome.ui.device.mengwacamera;

import android.content.Intent;
import android.view.View;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_mengwa_distribution_network)
public class DistributionNetworkActivity extends TitleViewActivity {
	
	private final String TAG = DistributionNetworkActivity.class.getSimpleName();
	
	@ViewInject(R.id.title_view)
	private TitleBarView titleBarView;

	@Override
	public void init() {
		// The base class setup runs first, before this screen's title bar is configured.
		super.init();
		
		this.initTitleBar();
		this.initView();
	}
	
	private void initTitleBar() {
		this.initTitleView();
		this.initLeftBackView(null);
		this.setCenterViewContent(this.getResources().getString(R.string.add_device));
	}
	
	private void initView() {

	}

	/**
	 * xUtils binds this handler to both text views by id. Each id starts its own flow, and this
	 * screen stays on the back stack.
	 */
	@OnClick({R.id.textview_wifi, R.id.textview_wired})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.textview_wifi:
			this.startActivity(new Intent(DistributionNetworkActivity.this, DistributionWifiStepOneActivity.class));
			break;
		case R.id.textview_wired:
			this.startActivity(new Intent(DistributionNetworkActivity.this, DistributionWiredStepOneActivity.class));
			break;
		default:
			break;
		}
	}
}
