/*
 * Camera page that shows either a connected or a connection-failed panel for the selected terminal
 * and runs the wake-up and login sequence when the user taps connect. onResume registers service
 * callbacks for term list changes, term state updates and P2P connection events; each callback
 * only posts a message code to MyHandler, which calls the matching UI method on the handler's
 * thread. A connect tap checks authority, then branches on the terminal's work state: waking it
 * through WakeUpProcess with a countdown dialog, logging in directly, or showing a warning. Wake
 * success leads to login, and login success opens ConnectTermActivity. onDestroy unregisters the
 * callbacks and cancels the countdown.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseFragment;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.net.util.ConnectionEventProcessor;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceEvent;
import com.smarthome.service.service.ServiceEventProcessor;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.authority.AuthorityManager;
import com.smarthome.service.service.authority.ExecutableAuthority;
import com.smarthome.service.service.event.TermListChangeEvent;
import com.smarthome.service.service.event.TermStateUpdateEvent;
import com.smarthome.service.service.param.WakeTermParam;
import com.smarthome.service.service.result.WakeTermResult;
import com.smarthome.service.service.user.UserIdentity;

import java.lang.ref.WeakReference;

/**
 * 摄像头页主界面
 * 
 */
public class IeyelfCameraFragment extends BaseFragment {

	private final int TERM_LIST_RESULT = 100;
	/**
	 * Holds the fragment weakly so queued messages don't keep it alive; the service callbacks and
	 * WakeUpProcess reach the UI through it.
	 */
	private MyHandler myHandler=new MyHandler(this);
	/**
	 * 唤醒设备倒计时
	 */
	private ProgressDialogCountTimer timer;
	/**
	 * 唤醒设备
	 */
	private WakeUpProcess processor;

	/**
	 * wifi连接按钮
	 */
	@ViewInject(R.id.wifi_connect)
	private ImageButton wifiConnect;

	/**
	 * 连接超时 弹出提示
	 */
	@ViewInject(R.id.connect_term_error_pop_view)
	private TextView conErrorPopTextView;

	/**
	 * C页远程连接
	 */
	@ViewInject(R.id.remote_connect_layout)
	private LinearLayout remoteConnectLayout;
	/**
	 * 远程连接按钮
	 */
	@ViewInject(R.id.network_connect)
	private TextView remoteConnect;
	/**
	 * 线
	 */
	@ViewInject(R.id.connect_line)
	private View line;

	/**
	 * 连接设备成功显示的界面
	 */
	@ViewInject(R.id.connect_term_correct_layout)
	private LinearLayout connectCorrectLayout;
	/**
	 * 连接设备失败
	 */
	@ViewInject(R.id.connect_term_error_layout)
	private LinearLayout connectErrorLayout;

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_ieyelf_camera, container,
				false);
	}

	@Override
	public void init(View view) {
	}

	/**
	 * 界面刷新
	 */
	private void refreshView() {
		// Nothing is redrawn while the user identity is null or UNKNOWN. Otherwise a missing
		// terminal or work state 0 shows the error panel, and any other state shows the connected
		// panel.
		UserIdentity userIdentity = Service.getInstance().getUserIdentity();
		if (userIdentity == null || userIdentity == UserIdentity.UNKNOWN) {
			return;
		}
		TermInfo selectTerm = Service.getInstance().getTermManager()
				.getSelectedTerminal();
		if (selectTerm == null || selectTerm.getWorkState() == 0) {
			refreshConnectErrorView();
		} else {
			refreshConnectCorrectView();
		}
	}

	/**
	 * 标题栏
	 */
	@ViewInject(R.id.main_top_menu_title)
	private TextView termName;

	/**
	 * 连接设备成功
	 */
	private void refreshConnectCorrectView() {
		// With no selected terminal both connect buttons are disabled. Otherwise exactly one is
		// enabled: Wi-Fi when the terminal reports Wi-Fi, remote otherwise; popular-variety
		// terminals also hide the remote row and its line.
		connectCorrectLayout.setVisibility(View.VISIBLE);
		connectErrorLayout.setVisibility(View.GONE);
		TermInfo termInfo = Service.getInstance().getTermManager()
				.getSelectedTerminal();
		if (termInfo == null) {
			wifiConnect.setEnabled(false);
			remoteConnect.setEnabled(false);
			termName.setText("");
		} else {
			boolean isWifiConnect = termInfo.isWifi();
			wifiConnect.setEnabled(isWifiConnect);
			remoteConnect.setEnabled(!isWifiConnect);
			termName.setText(termInfo.getTermName());
			boolean isPopularTerm = termInfo.getTermVariety() == TermInfo.TermVariety.POPULAR;
			remoteConnectLayout.setVisibility(isPopularTerm ? View.GONE
					: View.VISIBLE);
			line.setVisibility(isPopularTerm ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 连接设备失败
	 */
	private void refreshConnectErrorView() {
		connectCorrectLayout.setVisibility(View.GONE);
		connectErrorLayout.setVisibility(View.VISIBLE);
		TermInfo termInfo = Service.getInstance().getTermManager()
				.getSelectedTerminal();
		if (termInfo == null) {
			termName.setText("");
		} else {
			termName.setText(termInfo.getTermName());
		}

		// Cleared first because the hint is appended, so repeated refreshes don't stack copies.
		conErrorPopTextView.setText("");
		String hint1 = this.getResources().getString(
				R.string.connect_pop_hint_step_one);
		String hint2 = this.getResources().getString(
				R.string.connect_pop_hint_step_two);
		String hint = hint1 + hint2;
		SpannableString ss = new SpannableString(hint);
		ForegroundColorSpan span = new ForegroundColorSpan(getResources()
				.getColor(R.color.blue_normal));
		// Colour, underline and click spans all cover only the step-two part, from hint1's length
		// to the end; e.g. a 10-char hint1 and 6-char hint2 give span 10 to 16, and only that part
		// opens Wi-Fi settings.
		ss.setSpan(span, hint1.length(), hint.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		UnderlineSpan us = new UnderlineSpan();
		ss.setSpan(us, hint1.length(), hint.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
			}
		};
		ss.setSpan(clickableSpan, hint1.length(), hint.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		conErrorPopTextView.append(ss);
		// LinkMovementMethod is what lets the ClickableSpan respond to taps.
		conErrorPopTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**********************************************************************************************
	 * 消息处理
	 **********************************************************************************************/
	private static class MyHandler extends Handler {
		/**
		 * If the fragment has been collected, get returns null and the message is dropped.
		 */
		private final WeakReference<IeyelfCameraFragment> mainActivityReference;

		public MyHandler(IeyelfCameraFragment activity) {
			mainActivityReference = new WeakReference<IeyelfCameraFragment>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			IeyelfCameraFragment curActivity = mainActivityReference.get();
			if (curActivity != null) {
				switch (msg.what) {
				case 10000:// toast 提示
					curActivity.showToast(msg.obj);
					break;
				case WAKE_UP_TERM_SUCCESS:// 唤醒设备成功
					curActivity.wakeUpTermSuccess();
					break;
				case WAKE_UP_TERM_FAILED:// 唤醒设备失败
					curActivity.wakeUpTermFailed();
					break;
				case LOGIN_TERM_SUCCEED:// 登陆设备成功
					curActivity.loginTermSuccess();
					break;
				case LOGIN_TERM_FAILED:// 登陆设备失败
					curActivity.loginTermFailed();
					break;
				case REFRESH_UI:// 刷新界面
					curActivity.refreshView();
					break;
				case GO_OFFLINE:// 设备离线
					curActivity.termOffline();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Message codes for MyHandler; they must stay distinct from each other and from the toast code
	 * 10000.
	 */
	private static final int GO_OFFLINE = 1005;
	private static final int REFRESH_UI = 1004;
	/**
	 * 登陆设备失败
	 */
	private static final int LOGIN_TERM_FAILED = 1003;
	/**
	 * 登陆设备成功
	 */
	private static final int LOGIN_TERM_SUCCEED = 1002;

	/**
	 * 唤醒设备成功
	 */
	private static final int WAKE_UP_TERM_SUCCESS = 1000;
	/**
	 * 唤醒设备失败
	 */
	private static final int WAKE_UP_TERM_FAILED = 1001;

	/**********************************************************************************************
	 * 唤醒设备与登陆设备
	 **********************************************************************************************/

	private void registerProcessor() {
		// Runs on every onResume; onDestroy undoes it by deregistering both event classes and
		// registering a null P2P processor.
		registerTermConnectProcessor();
		registerTermListChangedProcessor();
		registerTermStatusChangedProcessor();
	}

	private void registerTermListChangedProcessor() {
		Service.getInstance().registerServiceEventProcessor(
				TermListChangeEvent.class, new ServiceEventProcessor() {
					@Override
					public void process(ServiceEvent paramServiceEvent) {
						// Only posts REFRESH_UI; the view work happens when MyHandler calls
						// refreshView.
						sendMessage(REFRESH_UI, false);
					}

					@Override
					public Class<? extends ServiceEvent> expectedEventType() {
						return TermListChangeEvent.class;
					}
				});
	}

	private void registerTermStatusChangedProcessor() {
		Service.getInstance().registerServiceEventProcessor(
				TermStateUpdateEvent.class, new ServiceEventProcessor() {
					@Override
					public void process(ServiceEvent paramServiceEvent) {
						sendMessage(REFRESH_UI, false);
					}

					@Override
					public Class<? extends ServiceEvent> expectedEventType() {
						return TermStateUpdateEvent.class;
					}
				});
	}

	private void registerTermConnectProcessor() {
		Service.getInstance().registerP2PConnectionEventProcessor(
				new ConnectionEventProcessor() {
					@Override
					public void processs(ConnectionEvent event) {
						// LOGIN_SUCCEED maps to success, LOGIN_REJECT or LOGIN_NO_RSP to failure,
						// GO_OFFLINE to the offline alert; any other event is ignored.
						if (event == ConnectionEvent.LOGIN_SUCCEED) {
							sendMessage(LOGIN_TERM_SUCCEED, null);
						} else if (event == ConnectionEvent.LOGIN_REJECT
								|| event == ConnectionEvent.LOGIN_NO_RSP) {
							sendMessage(LOGIN_TERM_FAILED, null);
						} else if (event == ConnectionEvent.GO_OFFLINE) {
							sendMessage(GO_OFFLINE, null);
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-registers on each resume, then redraws from the current terminal state.
		registerProcessor();
		refreshView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After this, the service callbacks no longer post to this fragment, and resetTimer stops
		// a running wake countdown so its onFinish can't fire.
		Service.getInstance().deRegisterServiceEventProcessor(
				TermListChangeEvent.class);
		Service.getInstance().deRegisterServiceEventProcessor(
				TermStateUpdateEvent.class);
		Service.getInstance().registerP2PConnectionEventProcessor(null);
		resetTimer();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@OnClick({ R.id.wifi_connect, R.id.network_connect, R.id.connect_course,
			R.id.connect_image_four })
	private void onClick(View view) {
		// Both connect buttons go through connectTerm; the help link opens system Wi-Fi settings.
		switch (view.getId()) {
		case R.id.connect_course:// 连接遇到问题
			changeWiFi();
			break;
		case R.id.wifi_connect:// wifi连接
			connectTerm(true);
			break;
		case R.id.network_connect:// 网络连接
			connectTerm(false);
			break;
		default:
			break;

		}
	}

	/**
	 * 关闭提示框
	 */
	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Shared by alerts whose button should only close the alert.
			AlertTool.dismiss();
		}
	};

	/**
	 * 修改Wi-Fi
	 */
	private void changeWiFi() {
		startActivity(new Intent(
				android.provider.Settings.ACTION_WIFI_SETTINGS));
	}

	/**
	 * 设备离线提示
	 */
	public void termOffline() {
		// Confirming the offline alert opens IeyelfCenterActivity; the null text and listener mean
		// no second button.
		AlertTool.warn(getActivity().getApplicationContext(), this
				.getResources().getString(R.string.warning_hint), getResources()
				.getString(R.string.term_offline_hint), getResources()
				.getString(R.string.ensure_hint),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent localIntent = new Intent(getActivity(),
								IeyelfCenterActivity.class);
						startActivity(localIntent);

					}
				}, null, null);
	}

	/**
	 * 唤醒设备失败
	 */
	private void wakeUpTermFailed() {
		// Stopping the countdown before the toast keeps the timer's onFinish from later showing a
		// second failure toast.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		resetTimer();
		showToast(this.getResources().getString(R.string.wake_up_term_failed));
	}

	/**
	 * 设备登陆失败
	 */
	public void loginTermFailed() {
		// Login failure ends in an alert whose only button dismisses it.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		AlertTool.warn(this.getActivity(), this.getResources().getString(
				R.string.warning_hint), getResources().getString(
				R.string.connect_term_failed), getResources().getString(
				R.string.ensure_hint), cancelListener, null, null);
	}

	/**
	 * 设备登陆成功
	 */
	public void loginTermSuccess() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		// Login succeeded, so move on to the connected-terminal screen.
		Intent intent = new Intent(getActivity(), ConnectTermActivity.class);
		startActivity(intent);
	}

	/**
	 * 唤醒设备成功
	 */
	private void wakeUpTermSuccess() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		// Stop the wake countdown, then start login; connectDevice opens its own progress dialog.
		resetTimer();
		connectDevice();
	}

	private void connectTerm(boolean isWifiConnect) {
		// A null authority is ignored silently and a non-executable one toasts its error; only
		// otherwise does doConnectTerm run, which checks canConnectTerminal as a second gate.
		ExecutableAuthority eau = AuthorityManager.getInstance()
				.canConnectTerm();
		if (eau == null || !eau.isExecutable()) {
			if (eau != null) {
				ToastUtils.showToast(eau.getErrorMessage());
			}
		} else {
			doConnectTerm();
		}
	}

	/**
	 * 连接设备 根据workState执行不同的动作
	 */
	private void doConnectTerm() {
		ExecutableAuthority eau = AuthorityManager.getInstance()
				.canConnectTerminal();
		if (!eau.isExecutable()) {
			showToast(eau.getErrorMessage());
		} else {
			TermInfo curTerm = Service.getInstance().getTermManager()
					.getSelectedTerminal();
			if (curTerm != null) {
				// 1 asks before waking; 2 or 3 log in directly; 4 warns the terminal is going to
				// sleep; 5 wakes without asking; 6 asks before connecting in cruise mode; any
				// other value appears in a warning. A null terminal does nothing.
				switch (curTerm.getWorkState()) {
				case 1:
					wakeUpTerm(curTerm);
					break;
				case 2:
				case 3:
					connectDevice();
					break;
				case 4:
					sleepDevice();
					break;
				case 5:
					startUpDevice(curTerm);
					break;
				case 6:
					connectCruiseDevice();
					break;
				default:
					defaultWorkStateErrorWarning(curTerm.getWorkState());
					break;
				}
			}
		}
	}

	private void defaultWorkStateErrorWarning(int workState) {
		// Appends the raw state to the warning text, e.g. state 9 shows the warning text followed
		// by 9.
		AlertTool.warn(getActivity().getApplicationContext(), this
				.getResources().getString(R.string.warning_hint), getResources()
				.getString(R.string.workstate_error_warning) + workState,
				getResources().getString(R.string.ensure_hint), cancelListener,
				null, null);
	}

	/**
	 * 设备走眠，开始休眠
	 */
	private void sleepDevice() {
		AlertTool.warn(getActivity().getApplicationContext(), this
				.getResources().getString(R.string.warning_hint), getResources()
				.getString(R.string.going_to_sleep), getResources().getString(
				R.string.ensure_hint), cancelListener, null, null);
	}

	/**
	 * 启动设备
	 * 
	 * @param sleepTerm
	 */
	private void startUpDevice(TermInfo sleepTerm) {
		// Unlike wakeUpTerm this sends the wake request at once with no confirm step. Constructing
		// WakeUpProcess opens the countdown dialog and starts the timer; the terminal is named to
		// the service by its user name.
		processor = new WakeUpProcess(sleepTerm);
		WakeTermParam param = new WakeTermParam();
		param.setTimeout(wakeUpTimeout);
		param.setTermName(sleepTerm.getUserName());
		Service.getInstance().wakeTerm(param, processor);
	}

	/**
	 * 巡航模式，询问继续连接設備
	 */
	private void connectCruiseDevice() {
		AlertTool.warn(getActivity().getApplicationContext(), this
				.getResources().getString(R.string.warning_hint), getResources()
				.getString(R.string.term_cruise_hint), getResources().getString(
				R.string.ensure_hint),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						connectDevice();
					}
				}, getResources().getString(R.string.cancel), cancelListener);
	}

	/**
	 * Wake timeout in milliseconds (120 s), used for both the wake request and the countdown
	 * timer.
	 */
	private static final long wakeUpTimeout = 120000;

	public void wakeUpTerm(final TermInfo sleepTerm) {
		AlertTool.warn(getActivity().getApplicationContext(), this
				.getResources().getString(R.string.warning_hint), getResources()
				.getString(R.string.wake_up_term_hint), getResources()
				.getString(R.string.ensure_hint),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs only when the user confirms; the same wake request as
						// startUpDevice.
						processor = new WakeUpProcess(sleepTerm);
						WakeTermParam param = new WakeTermParam();
						param.setTimeout(wakeUpTimeout);
						param.setTermName(sleepTerm.getUserName());
						Service.getInstance().wakeTerm(param, processor);
					}
				}, getResources().getString(R.string.cancel), cancelListener);
	}

	private void connectDevice() {
		initProgressDialog(
				getResources().getString(R.string.connect_term_hint),
				getActivity());
		// The login result arrives later as a P2P connection event, handled through
		// registerTermConnectProcessor and MyHandler.
		Service.getInstance().loginToTerminalSyncState();
	}

	/**
	 * 判断用户身份是否未知
	 * 
	 * @return true未登陆，false已登陆
	 */
	@SuppressWarnings("unused")
	private boolean checkIdentityIsUnknow() {
		UserIdentity userIdentity = Service.getInstance().getUserIdentity();
		// True only for UNKNOWN; a null identity gives false.
		return userIdentity == UserIdentity.UNKNOWN;
	}

	class ProgressDialogCountTimer extends CountDownTimer {
		/**
		 * Seconds, not milliseconds; this field shadows the outer millisecond constant inside the
		 * timer.
		 */
		private long wakeUpTimeout = 0;

		public ProgressDialogCountTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
			wakeUpTimeout = millisInFuture / 1000;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Changes the dialog text at set elapsed times: with the 120 s timeout, step two at
			// 115 s left, step three at 95 s and step four at 80 s.
			long second = millisUntilFinished / 1000;
			if (second == (wakeUpTimeout - 5)) {
				pDialog.setMessage(getResources().getString(
						R.string.wake_up_step_two));
			} else if (second == (wakeUpTimeout - 25)) {
				pDialog.setMessage(getResources().getString(
						R.string.wake_up_step_three));
			} else if (second == (wakeUpTimeout - 40)) {
				pDialog.setMessage(getResources().getString(
						R.string.wake_up_step_four));
			}
		}

		@Override
		public void onFinish() {
			// Timeout: marks the processor cancelled so a late wake result is dropped in process,
			// then closes the dialog.
			ToastUtils.showToast(getResources().getString(
					R.string.wake_up_failed));
			processor.setCancelled(true);
			if (pDialog != null) {
				pDialog.dismiss();
			}
		}
	}

	/**
	 * Cancelling stops onTick and onFinish; nulling lets the next wake start a fresh timer.
	 */
	public void resetTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 唤醒设备结果处理
	 */
	class WakeUpProcess implements ServiceResultProcessor,
			DialogInterface.OnCancelListener {
		/**
		 * Set on timeout or dialog cancel; process checks it and drops the result.
		 */
		private boolean cancelled = false;
		private TermInfo termInfo = null;

		/**
		 * Constructing has UI side effects: it opens the countdown dialog with step-one text, sets
		 * itself as the dialog's cancel listener, and replaces timer with a new 120 s timer
		 * ticking each second.
		 */
		public WakeUpProcess(TermInfo termInfo) {
			this.termInfo = termInfo;
			String content = getResources().getString(
					R.string.wake_up_step_one);
			initCountTimeProgressDialog(content, getActivity(), false);
			setProgressDialogCancelListener(this);
			timer = new ProgressDialogCountTimer(wakeUpTimeout, 1000);
			timer.start();
		}

		public void setCancelled(boolean cancelled) {
			this.cancelled = cancelled;
		}

		public boolean isCancelled() {
			return cancelled;
		}

		@Override
		public void process(ServiceResult serviceResult) {
			// Re-reads the selected terminal instead of using the one passed in; the result is
			// dropped if cancelled or none is selected. Result codes 0 and 2 count as success, any
			// other as failure.
			termInfo = Service.getInstance().getTermManager()
					.getSelectedTerminal();
			if (!isCancelled() && termInfo != null) {
				Message msg = myHandler.obtainMessage();
				WakeTermResult result = (WakeTermResult) serviceResult;
				if (result.getResult() == 0 || result.getResult() == 2) {
					msg.what = WAKE_UP_TERM_SUCCESS;
					msg.obj = termInfo;
				} else {
					msg.what = WAKE_UP_TERM_FAILED;
				}
				msg.sendToTarget();
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// User cancelled the dialog: drop any later result and stop the countdown so no
			// timeout toast follows.
			setCancelled(true);
			resetTimer();
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param msgId
	 *            消息id
	 * @param object
	 *            对象
	 */
	private void sendMessage(int msgId, Object object) {
		// obtainMessage takes a pooled Message bound to myHandler; sendToTarget queues it there.
		Message msg = myHandler.obtainMessage();
		msg.what = msgId;
		msg.obj = object;
		msg.sendToTarget();
	}

}
