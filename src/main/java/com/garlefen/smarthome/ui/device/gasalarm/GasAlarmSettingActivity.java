/*
 * Settings screen for a selected gas or smoke alarm: it shows or hides rows based on the concrete
 * class of the selected terminal and on ownership, and routes taps to network setup, unbinding,
 * nickname and location editing, and firmware upgrade. init sets up the title, starts a background
 * refresh of version and bind data, and runs the owner check. onResume rechecks the selected
 * terminal each time and caches its user name in sn, which the unbind request later sends. Unbind
 * results arrive in a service callback and are forwarded to MyHandler as a message whose what is
 * the result code. The upgrade manager field is filled either by the background refresh or on the
 * first upgrade tap.
 */
package com.garlefen.smarthome.ui.device.gasalarm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.device.common.ModifyDeviceLocationActivity;
import com.garlefen.smarthome.ui.device.common.ModifyDeviceNickNameActivity;
import com.garlefen.smarthome.ui.device.common.TermUpgradeManager;
import com.garlefen.smarthome.ui.main.MainActivity;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.device.GasAlarmIotNB;
import com.smarthome.service.service.device.GasAlarmNB;
import com.smarthome.service.service.device.GasAlarmNBPro;
import com.smarthome.service.service.device.GasAlarmNBTwoTypes;
import com.smarthome.service.service.device.GasAlarmWiFi;
import com.smarthome.service.service.device.SmokeAlarmGSM_NB;
import com.smarthome.service.service.device.SmokeAlarmUnderGateway;
import com.smarthome.service.service.device.SmokeAlarmWiFi;
import com.smarthome.service.service.param.BindTermParam;
import com.smarthome.service.service.result.BindTermResult;

import java.lang.ref.WeakReference;

@ContentView(R.layout.activity_gas_alarm_setting)
public class GasAlarmSettingActivity extends TitleViewActivity {
    private static final String TAG="GasAlarmSettingActivity";
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there; it reaches the activity only through a weak reference.
	 */
	private MyHandler myHandler = new MyHandler(this);
	@ViewInject(R.id.delete_deivce)
	private TextView deleteTextView;
	@ViewInject(R.id.line_delete)
	private View deleteLine;
	@ViewInject(R.id.layout_term_update)
	private RelativeLayout termUpdateLayout;
	@ViewInject(R.id.line_update)
	private View line_update;
	@ViewInject(R.id.hasnewversionhint)
	private TextView hasNewVersionHintText;
    @ViewInject(R.id.line_network)
    private View line_network;
    @ViewInject(R.id.distribution_network)
    private TextView distributionNetwork;

	private int newVersion = 0;
	/**
	 * Assigned by the background thread in canUpgrade or lazily in beforeUpdateTerm; a later
	 * assignment replaces whichever instance existed.
	 */
	private TermUpgradeManager termUpgradeManager;
	/**
	 * User name of the selected terminal, refreshed in checkSelectedTerm on every resume and used
	 * as the terminal name in the unbind request.
	 */
	private String sn;
	private boolean findNewestVersion=true;
	
	@Override
	public void init() {
		super.init();
		initTitleBar();
		// The refresh runs asynchronously, so the new-version hint can appear after the screen is
		// already shown.
		canUpgrade();
		initView();
	}

	

	private void initView() {
		// 判断是否为分享的设备
				TermInfo termInfo = Service.getInstance().getTermManager()
						.getSelectedTerminal();
				// A null terminal leaves the nickname rows visible here; onResume then leaves the
				// screen for that case.
				if (termInfo != null) {
					if (!termInfo.isOwner()) {
						// 如果不是设备所有者取消修改昵称的按钮
						findViewById(R.id.modify_device_nick_name).setVisibility(
								View.GONE);
						findViewById(R.id.line_modify_device_nick_name)
								.setVisibility(View.GONE);
					}
				}
	}




	private void initTitleBar() {
		// 初始化标题栏
		initTitleView();
		initLeftBackView(null);
		setCenterViewContent(getResources().getString(R.string.setting));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 防止选中设备的时延，当回到主页面时判断是否还有选中设备，无则退出
		checkSelectedTerm();
	}

	private void checkSelectedTerm() {
		// 防止选中设备的时延，当回到主页面时判断是否还有选中设备，无则退出
		TermInfo term = Service.getInstance().getTermManager()
				.getSelectedTerminal();
		// An empty user name is treated the same as no selection, because sn would have nothing to
		// identify the device.
		if (term == null || TextUtils.isEmpty(term.getUserName())) {
			// 保护性操作，当之前选中的设备为null时直接退出此页面
			showToast(getResources().getString(R.string.unknow_error));
			// Returns to the main screen and finishes this one, so none of the row visibility
			// below is applied.
			startActivity(new Intent(GasAlarmSettingActivity.this,
					MainActivity.class));
			GasAlarmSettingActivity.this.finish();

		} else {
			sn = term.getUserName();
            // Network setup is offered only for the two WiFi alarm classes; a GasAlarmNB, for
            // example, gets both the row and its divider set to GONE.
            distributionNetwork.setVisibility(term instanceof GasAlarmWiFi || term instanceof SmokeAlarmWiFi ? View.VISIBLE:View.GONE);
            line_network.setVisibility(term instanceof GasAlarmWiFi || term instanceof SmokeAlarmWiFi ? View.VISIBLE:View.GONE);

            // Alarms under a gateway lose both the upgrade and delete rows along with their
            // dividers.
            if(term instanceof SmokeAlarmUnderGateway){
			    termUpdateLayout.setVisibility(View.GONE);
                line_update.setVisibility(View.GONE);
			    deleteTextView.setVisibility(View.GONE);
			    deleteLine.setVisibility(View.GONE);
            }

            // These NB/GSM models keep the delete row but lose the upgrade row. Upgrade and delete
            // rows are only ever set to GONE, never back to VISIBLE, so once hidden they stay
            // hidden for this activity.
            if(term instanceof SmokeAlarmGSM_NB || term instanceof GasAlarmNBPro ||
                    term instanceof GasAlarmIotNB || term instanceof GasAlarmNB
                || term instanceof GasAlarmNBTwoTypes){
                termUpdateLayout.setVisibility(View.GONE);
                line_update.setVisibility(View.GONE);
            }
		}
	}

	/**
	 * Wired through the xUtils click annotation after view injection; each id listed here needs a
	 * matching case below, or the default branch ignores the tap.
	 */
	@OnClick({ R.id.distribution_network,R.id.delete_deivce, R.id.modify_device_nick_name,
			R.id.modify_device_location, R.id.update_device })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.distribution_network:
			DistributionNetwork();
			break;
		case R.id.delete_deivce:
			deleteDevice();
			break;

		case R.id.modify_device_nick_name:
			modifyNickName();
			break;
		case R.id.modify_device_location:
			modifyLocation();
			break;
		case R.id.update_device:
			beforeUpdateTerm();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 配置网络
	 */
    private void DistributionNetwork(){
              // The device type is added as termVariety only while a terminal is still selected;
              // otherwise the screen starts without that extra.
              Intent i_syncLight = new Intent(GasAlarmSettingActivity.this,
                      GasAlarmLightRestActivity.class);
              if (Service.getInstance().getTermManager().getSelectedTerminal() != null)
                  i_syncLight.putExtra(
                          "termVariety",
                          Service.getInstance().getTermManager().getSelectedTerminal()
                                  .getDeviceType());
              startActivity(i_syncLight);
    }

	/**
	 * 删除已绑定的燃气设备
	 */
	private void deleteDevice() {
		
		String str1 = getResources().getString(R.string.warning_hint);
		String str2 = getResources().getString(R.string.unbind_hint);
		String str3 = getResources().getString(R.string.affirm);
		String str4 = getResources().getString(R.string.cancel);
		AlertTool.warn(GasAlarmSettingActivity.this, str1, str2, str3,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The unbind is sent as a bind request with type 1 and the sn cached on
						// resume.
						BindTermParam bindTermParam = new BindTermParam();
						bindTermParam.setTermName(sn);
						bindTermParam.setType((byte) 1);
						Service.getInstance().bind(bindTermParam,
								new ServiceResultProcessor() {
									@Override
									public void process(ServiceResult res) {
										BindTermResult result = (BindTermResult) res;
										// Posting the result code as the message what hands toast
										// selection to MyHandler on the main thread.
										myHandler.sendEmptyMessage(result.getResult());
									}

								});
					}
				}, str4, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AlertTool.dismiss();
					}
				});
	}

	/**
	 * 修改设备昵称
	 */
	private void modifyNickName() {
		Intent i = new Intent(
				GasAlarmSettingActivity.this,
				ModifyDeviceNickNameActivity.class);
		i.putExtra("isBind", false);
		startActivity(i);
	}

	/**
	 * 修改设备位置
	 */
	private void modifyLocation() {
		Intent i = new Intent(
				GasAlarmSettingActivity.this,
				ModifyDeviceLocationActivity.class);
		i.putExtra("isBind", false);
		startActivity(i);
	}

	/**
	 * 升级设备
	 */
	private void beforeUpdateTerm() {
		// 获取当前是否可升级
		if(termUpgradeManager==null){
			termUpgradeManager = new TermUpgradeManager();
		}
		// canUpdateTerm returns a status code; anything outside 0 to 4 reaches default and shows
		// nothing.
		switch (termUpgradeManager.canUpdateTerm()) {
		// 设备不在线
		case 0:
			showToast(getResources().getString(R.string.term_status_offline));
			break;
		// 可后台升级
		case 1:
			showToast(getResources().getString(R.string.term_upgrade_later));
			break;
		// 设备已是最新版本
		case 2:
			showToast(getResources().getString(R.string.term_upgrade_newest));
			break;
		// 未知的终端类型
		case 3:
			showToast(getResources().getString(R.string.term_upgrade_unknown));
			break;
		// 可升级，弹出确认框
		case 4:
			// The selection is read again here; if it has become null, case 4 shows no dialog at
			// all.
			if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
				String str1 = getResources().getString(R.string.warning_hint);
				// The prompt is built as hint1, then the device name, then hint2.
				String str2 = getResources().getString(R.string.upgrade_hint1)
						+ Service.getInstance().getTermManager()
								.getSelectedTerminal().getDeviceName()
						+ getResources().getString(R.string.upgrade_hint2);
				String str3 = getResources().getString(R.string.affirm);
				String str4 = getResources().getString(R.string.cancel);
				AlertTool.warn(GasAlarmSettingActivity.this, str1, str2, str3,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The dialog is closed before the upgrade starts, and update
								// receives this activity as its context.
								AlertTool.dismiss();
								termUpgradeManager
										.update(GasAlarmSettingActivity.this);
							}
						}, str4, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								AlertTool.dismiss();
							}
						});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 查询是否有新版本 并显示提示信息
	 * 
	 */
	private void canUpgrade() {
		// Both network queries run off the main thread; only the visibility change is posted back
		// with runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 更新版本缓存
				Service.getInstance().getTermUpgradeManager().queryVersion();
				// 更新绑定信息缓存
				Service.getInstance().getUserDataManager()
						.updateBindListFromServer();
				// Created after both caches are refreshed, so its version check sees the updated
				// data.
				termUpgradeManager = new TermUpgradeManager();
				// The hint is only ever made visible; nothing in this class hides it again.
				if (!termUpgradeManager.isNeaestVersion()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hasNewVersionHintText.setVisibility(View.VISIBLE);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Static, so it holds no implicit reference to the activity; the weak reference is resolved
	 * for each message, and messages that arrive after the activity is collected are dropped.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<GasAlarmSettingActivity> mainActivityReference;

		public MyHandler(GasAlarmSettingActivity mainActivity) {
			mainActivityReference = new WeakReference<GasAlarmSettingActivity>(
					mainActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			GasAlarmSettingActivity av = mainActivityReference.get();
			if (av != null) {
				switch (msg.what) {
				// Result 0 and every unlisted code share the generic unbind-error toast. For
				// example, 40 gets its own failure text, while 41 falls through to this one.
				case 0:
				default:
					av.showToast(av.getResources().getString(
							R.string.term_unbind_error_hint));
					break;
				case 20:
					av.showToast(av.getResources().getString(
							R.string.term_already_unbind_from_other_hint));
					// Code 20 also opens the main screen, but this activity is not finished here.
					av.startActivity(new Intent(av, MainActivity.class));
					break;
				case 22:
					av.showToast(av.getResources().getString(
							R.string.term_permission_denied_hint));
					break;
				case 40:
					av.showToast(av.getResources().getString(
							R.string.term_unbind_failed_hint));
					break;
				}
			}
		}
	}

}
