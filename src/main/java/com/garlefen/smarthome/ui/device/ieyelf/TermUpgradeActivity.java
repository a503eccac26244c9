/*
 * Shows the upgrade log of the selected device and starts a device upgrade. Each time the activity
 * resumes, the log URL of the device chosen in the upgrade manager is loaded into the web view.
 * The button proceeds only when the selected terminal is logged in; it then sets the upgrade-start
 * flag and opens TermUploadActivity.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.upgrade.DeviceDetail;

@ContentView(R.layout.activity_term_upgrade)
public class TermUpgradeActivity extends TitleViewActivity {
	private Service service;

	/**
	 * 升级日志
	 */
	@ViewInject(R.id.main_web_view)
	private WebView upgradeLog;
	@ViewInject(R.id.btn_upgrade_term)
	private Button upgradeTermBtn;

	@Override
	public void init() {
		service = Service.getInstance();
		initTileBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The log is reloaded on every resume, so it follows any change to the selected device.
		initView();
	}

	private void initView() {
		// A device must already be selected in the upgrade manager, because its group info is read
		// without a null check.
		DeviceDetail deviceDetail = service.getTermUpgradeManager().getCurSelectedDevice();
		upgradeLog.loadUrl(deviceDetail.getGroupInfo().getMainfwLog());
	}

	private void initTileBar() {
		initTitleView();
		initLeftBackView(null);
		setCenterViewContent(getResources().getString(R.string.check_update));
	}

	@OnClick(R.id.btn_upgrade_term)
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_upgrade_term:
			// Any state other than LOGIN shows a toast and leaves the upgrade flag unchanged.
			if (service.getTermManager().getSelectedTermState() != ConnectionModule.ConnectionState.LOGIN) {
				ToastUtils.showToast(getResources().getString(R.string.check_disconnect_term));
				return;
			}
			// The flag is set before the upload screen opens.
			service.getTermUpgradeManager().setUpgradeStart(true);
			//跳转到升级界面
			startActivity(new Intent(this, TermUploadActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
