/*
 * Shows the selected terminal's current alarm service of type "1": its name, start date, end date,
 * contract details and a contract prompt. Each onResume queries the received services for the user
 * and terminal. The callback fills tempReceivedServiceList and posts REFRESH_RECEIVED_SERVICE to
 * ViewHandler, which copies the list into receivedServiceList and updates the views. The renew
 * button checks the type "1" entry's renew flag before opening BuyServiceActivity2. Returning from
 * that screen shows a payment dialog built from values stored in APPSPManager. Toasts are also
 * routed through the handler, with what set to 10000.
 */
package com.garlefen.smarthome.ui.device.gasalarm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.device.common.DialogActivity;
import com.garlefen.smarthome.ui.message.MessageBoxActivity2;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.GsmReceivedServiceData;
import com.smarthome.service.service.result.GeneralHttpResult;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@ContentView(R.layout.activity_alarm_sim_manager)
public class AlarmSimManagerActivity extends TitleViewActivity {

	@ViewInject(R.id.title_view)
	private TitleBarView titleBarView;
	/**
	 * Created in init; both the query callback and sendMessage post through it.
	 */
	private ViewHandler viewHandler;
	/**
	 * The first type "1" entry chosen by the last refresh, or null if none was found.
	 */
	private GsmReceivedServiceData data;
	// 顶部
	@ViewInject(R.id.layout_center_service)
	private LinearLayout centerServiceLayout;

	@ViewInject(R.id.textview_top_name)
	private TextView topNameTextView;

	@ViewInject(R.id.textview_top_starttime)
	private TextView topStartTimeTextView;

	@ViewInject(R.id.textview_top_endtime)
	private TextView topEndTimeTextView;

	@ViewInject(R.id.textview_top_service_contract)
	private TextView topServiceContractTetxView;

	/**
	 * Read by the renew button and the views, and refilled only on the handler's thread from the
	 * temporary list.
	 */
	private List<GsmReceivedServiceData> receivedServiceList = new ArrayList<GsmReceivedServiceData>();
	/**
	 * Written by the query callback: cleared first, then replaced by the returned list object on
	 * success.
	 */
	private List<GsmReceivedServiceData> tempReceivedServiceList = new ArrayList<GsmReceivedServiceData>();

	/**
	 * Request codes for startActivityForResult: SHOW_CONTRACT for the contract dialog,
	 * TOBUYSERVICEACTIVITY2 for the purchase screen.
	 */
	private final int SHOW_CONTRACT = 2000;
	private final int TOBUYSERVICEACTIVITY2 = 155;
	private static final int REFRESH_RECEIVED_SERVICE = 1001;

	@Override
	public void init() {
		super.init();
		initTitleBar();
		initView();
	}

	/**
	 * Requeries every time the screen returns to the front, including after the purchase and
	 * contract screens close.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		queryReceivedService();
	}

	private void initTitleBar() {
		this.initTitleView();

		this.initLeftBackView(null);
		this.setCenterViewContent(getResources().getString(R.string.receivedservice));

		this.initRightView(getResources().getString(R.string.orderrecord));
		this.setRightViewOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(AlarmSimManagerActivity.this, OrderRecordActivity.class));
			}
		});

		titleBarView.setLayoutBackground(0);
	}

	private void initView() {
		if (viewHandler == null) {
			viewHandler = new ViewHandler(this);
		}
	}

	@OnClick({ R.id.textview_top_renew })
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.textview_top_renew:
				if (receivedServiceList != null && receivedServiceList.size() > 0) {
					boolean noSupportType = true;
					for (int i = 0; i < receivedServiceList.size(); i++) {
						// 当前的服务类型
						if ("1".equals(receivedServiceList.get(i).getType())) {
							noSupportType = false;
							if ("1".equals(receivedServiceList.get(i).getRenew())) {
								// 可以续费
								buyNewService();
							} else {
								// 不可以续费
								sendMessage(10000, getResources().getString(R.string.alram_service_dissupport_renew));
							}
							break;
						}
					}
					if (noSupportType) {
						sendMessage(10000, getResources().getString(R.string.alram_service_dissupport_type));
					}
				} else {
					sendMessage(10000, getResources().getString(R.string.alram_service_dissupport_type));
				}
				break;
		}
	}

	/**
	 * Without a selected terminal or a user name nothing is queried, and the views keep their
	 * earlier contents.
	 */
	private void queryReceivedService() {
		if (Service.getInstance().getTermManager().getSelectedTerminal() != null
				&& Service.getInstance().getUserData() != null
				&& Service.getInstance().getUserData().getUserName() != null) {
			Service.getInstance().queryReceivedService(Service.getInstance().getUserData().getUserName(),
					Service.getInstance().getTermManager().getSelectedTerminal().getUserName(),
					new ServiceResultProcessor() {

						@Override
						public void process(ServiceResult result) {
							// Clearing first means a failed or unexpected result leaves an empty
							// list, which the refresh then treats as having nothing to show.
							if (tempReceivedServiceList != null) {
								tempReceivedServiceList.clear();
							}
							if (result != null && result instanceof GeneralHttpResult) {
								GeneralHttpResult serviceResult = (GeneralHttpResult) result;
								// Success is a result code equal to the result's own RESULT_OK
								// value.
								if (serviceResult != null && serviceResult.getRESULT_OK() == serviceResult.getResultCode()) {
									tempReceivedServiceList = (List<GsmReceivedServiceData>) serviceResult
											.getGeneralHttpDatasList();
								}
							}
							// Views are not touched here; the refresh runs when the handler
							// processes the posted message.
							if (viewHandler != null) {
								viewHandler.sendEmptyMessage(REFRESH_RECEIVED_SERVICE);
							}
						}
					});
		}
	}

	/**
	 * Prompts only while the stored show-contract flag is on; the dialog's answer comes back in
	 * onActivityResult under SHOW_CONTRACT.
	 */
	private void showContract(String exceptions) {
		if (APPSPManager.getShowServiceContract()) {

			Intent intent = new Intent(this, DialogActivity.class);
			intent.putExtra("content", exceptions);
			intent.putExtra("title", getResources().getString(R.string.alarm_contract_title));
			intent.putExtra("leftbtn", getResources().getString(R.string.cancel));
			intent.putExtra("rightbtn", getResources().getString(R.string.alarm_agree));
			startActivityForResult(intent, SHOW_CONTRACT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// After the purchase screen closes, the payment dialog is tried whatever the result
			// code was.
			case TOBUYSERVICEACTIVITY2:
				showDialog();
				break;
			case SHOW_CONTRACT:
				// Result 2 turns future prompts off; 1 or any other code, including backing out,
				// closes this screen.
				if (2 == resultCode) {
					APPSPManager.setShowServiceContract(false);
				} else if (1 == resultCode) {
					this.finish();
				} else {
					this.finish();
				}
				break;

			default:
				break;
		}
	}

	private void buyNewService() {
		Intent intent = new Intent(this, BuyServiceActivity2.class);
		startActivityForResult(intent, TOBUYSERVICEACTIVITY2);
	}

	/**
	 * An empty temporary list clears receivedServiceList but returns before the views are changed,
	 * so they keep their old contents.
	 */
	public void refreshReceivedService() {
		if (receivedServiceList != null) {
			receivedServiceList.clear();
		} else {
			return;
		}
		if (tempReceivedServiceList == null) {
			return;
		}
		receivedServiceList.addAll(tempReceivedServiceList);// 从刷新的服务列表中取出服务信息

		// Picks the first entry of type "1"; if there is none, the views are left unchanged.
		if (receivedServiceList != null && receivedServiceList.size() > 0) {
			// 取出服务类型为“1”的服务
			data = null;
			for (int i = 0; i < receivedServiceList.size(); i++) {
				if ("1".equals(receivedServiceList.get(i).getType())) {
					data = receivedServiceList.get(i);
					break;
				}
			}
			if (data == null) {
				return;
			}
			if (data != null) {
				topNameTextView.setText(data.getName());

				// 设置起始时间
				try {
					// 接口返回的格式为yyyy-MM-dd
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// 显示格式为yyyy.MM.dd
					SimpleDateFormat sdfUsed = new SimpleDateFormat("yyyy.MM.dd");
					// 当前服务结束日期-1
					Calendar calendar = Calendar.getInstance();
					// One day is subtracted from the parsed end date, and lenient Calendar rolls
					// day 0 back to the previous month's last day; because the end date is parsed
					// first and any exception is swallowed, a bad end date leaves both date labels
					// with their old text.
					calendar.setTimeInMillis(sdf.parse(data.getEnd_at()).getTime());
					calendar.set(Calendar.DATE, (calendar.get(Calendar.DATE) - 1));// day-1
					topStartTimeTextView.setText(getResources().getString(R.string.service_start)
							+ sdfUsed.format(sdf.parse(data.getStart_at())));
					topEndTimeTextView.setText(sdfUsed.format(calendar.getTime())
							+ getResources().getString(R.string.alarm_service_endat));
				} catch (Exception e) {

				}
				// 设置合同条款
				if (data.getDetails() != null) {
					topServiceContractTetxView.setText(data.getDetails());
					topServiceContractTetxView.setVisibility(View.VISIBLE);
					centerServiceLayout.invalidate();
				} else {
					topServiceContractTetxView.setVisibility(View.GONE);
				}
				// Empty exceptions fall back to the default contract text; since this runs on
				// every refresh that finds a type "1" entry, the prompt reappears on each resume
				// until the flag is cleared.
				if (TextUtils.isEmpty(data.getExceptions())) {
					showContract(getResources().getString(R.string.alarm_service_contract));
				} else {
					showContract(data.getExceptions());

				}
			}

		}
	}

	/**
	 * Static, and holds the activity only weakly, so queued messages do not keep it alive;
	 * messages are dropped once the activity is finishing or collected. It uses the looper of the
	 * thread that creates it.
	 */
	static class ViewHandler extends Handler {

		private WeakReference<AlarmSimManagerActivity> weakReference;

		ViewHandler(AlarmSimManagerActivity activity) {
			weakReference = new WeakReference<AlarmSimManagerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			AlarmSimManagerActivity activity = this.weakReference.get();
			if (activity != null && !activity.isFinishing()) {

				switch (msg.what) {
					case REFRESH_RECEIVED_SERVICE:
						activity.refreshReceivedService();
						break;
					case 10000:
						// obj is the string passed to sendMessage.
						activity.showToast(msg.obj);
						break;
				}
			}
		}
	}

	/**
	 * Shown only when the stored title, message and type are all non-empty. Both buttons clear the
	 * three values, so each stored payment notice is shown once. The detail button opens the
	 * screen for the stored type and closes this one. Exceptions from building the dialog are
	 * swallowed.
	 */
	private void showDialog() {
		if (TextUtils.isEmpty(APPSPManager.getPayTitle()) || TextUtils.isEmpty(APPSPManager.getPayMessage())
				|| TextUtils.isEmpty(APPSPManager.getPayType())) {
			return;
		}
		try {
			AlertTool.dialog(AlarmSimManagerActivity.this, APPSPManager.getPayTitle(), APPSPManager.getPayMessage(),
					getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AlertTool.dismiss();
							APPSPManager.setPayType("");
							APPSPManager.setPayMessage("");
							APPSPManager.setPayTitle("");
						}
					}, getResources().getString(R.string.alarm_check_detail), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AlertTool.dismiss();
							startActivity(getIntent(APPSPManager.getPayType()));
							APPSPManager.setPayType("");
							APPSPManager.setPayMessage("");
							APPSPManager.setPayTitle("");
							AlarmSimManagerActivity.this.finish();
						}
					});
		} catch (Exception e) {

		}
		return;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The type must split on "-" into exactly three parts; the middle part "1" to "4" maps to
	 * MessageBoxActivity2 with byte type 0 to 3, e.g. "x-3-y" gives type 2; anything else returns
	 * null.
	 */
	public Intent getIntent(String type) {
		Intent intent = null;
		if (type == null || type.isEmpty()) {
			return intent;
		}
		String[] split = type.split("-");
		if (3 != split.length) {
			return intent;
		}
		switch (split[1]) {
			case "1":
				intent = new Intent(AlarmSimManagerActivity.this, MessageBoxActivity2.class).putExtra("type",
						(byte) 0);
				break;
			case "2":
				intent = new Intent(AlarmSimManagerActivity.this, MessageBoxActivity2.class).putExtra("type",
						(byte) 1);
				break;
			case "3":
				intent = new Intent(AlarmSimManagerActivity.this, MessageBoxActivity2.class).putExtra("type",
						(byte) 2);
				break;
			case "4":
				intent = new Intent(AlarmSimManagerActivity.this, MessageBoxActivity2.class).putExtra("type",
						(byte) 3);
				break;
		}
		return intent;
	}

	/**
	 * Takes a pooled Message from viewHandler and queues it on that handler, so the work runs in
	 * handleMessage.
	 */
	private void sendMessage(int what, Object obj) {
		Message message = viewHandler.obtainMessage();
		message.what = what;
		message.obj = obj;
		message.sendToTarget();
	}
}
