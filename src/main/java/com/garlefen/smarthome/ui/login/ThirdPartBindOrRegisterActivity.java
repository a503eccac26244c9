/*
 * Handles the screen shown after a third-party sign-in, which carries a provider type and uid in
 * its intent extras. On init it reads those extras first, because the bind request depends on
 * them. If a user identity is already known and a uid is present, it asks the service to bind the
 * third-party account to that user. For results 0, 1 and 2 it clears the local session, then
 * either opens LoginActivity (result 0) or posts a toast through MyHandler (results 1 and 2). The
 * two buttons pass type and uid on, either to LoginActivity to bind through a login or to
 * ThirdPartRegisterActivity to create a new account.
 */
package com.garlefen.smarthome.ui.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.result.ThirdPartBindResult;
import com.smarthome.service.service.user.UserIdentity;

import java.lang.ref.WeakReference;

@ContentView(R.layout.activity_third_part_bind_or_register)
public class ThirdPartBindOrRegisterActivity extends TitleViewActivity {

	private static final String TAG = "ThirdPartBindOrRegister";

	/**
	 * Message codes for MyHandler: a bind result of 1 maps to THIRDPARTAPPBINDED and a result of 2
	 * maps to ACCOUNTBINDED.
	 */
	private static final int THIRDPARTAPPBINDED = 1000;
	private static final int ACCOUNTBINDED = 1001;

	@ViewInject(R.id.thirdpartbind)
	private TextView thirdPartBind;
	@ViewInject(R.id.thirdpartregister)
	private TextView thirdPartRegister;

	/**
	 * Stays -1 and uid stays null when the extras lack either key; a null uid skips the bind
	 * request in initStatus.
	 */
	private byte type = -1;
	private String uid;

	/**
	 * Created as a field, so it is bound to the looper of the thread that constructs the activity.
	 */
	private MyHandler myHandler = new MyHandler(this);

	@Override
	public void init() {
		// Order matters here, because initStatus uses the type and uid that initIntent sets.
		initIntent();
		initStatus();
		initTitle();
	}

	private void initIntent() {
		// Both keys must be present, otherwise neither field is assigned.
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("type")
				&& getIntent().getExtras().containsKey("uid")) {
			type = getIntent().getExtras().getByte("type");
			uid = getIntent().getExtras().getString("uid");
		}
	}

	private void initStatus() {
		if (UserIdentity.UNKNOWN != Service.getInstance().getUserIdentity()) {
			if (uid != null) {
				showProgressDialog("正在绑定", false);
				// The length argument is the uid's character count cast to short, for example 28
				// for a 28-character uid.
				Service.getInstance().thirdPartBind((byte) 1, type, (short) uid.length(), uid,
						new ServiceResultProcessor() {

							@Override
							public void process(ServiceResult serviceResult) {
								// The dialog is closed before the result type is checked, so it
								// also closes for an unexpected result class; results other than 0
								// to 2 leave the session and the screen unchanged.
								dimissProgress();
								if (serviceResult instanceof ThirdPartBindResult) {
									ThirdPartBindResult result = (ThirdPartBindResult) serviceResult;
									if (result.getResult() == 0) {
										logout();
										startActivity(new Intent(ThirdPartBindOrRegisterActivity.this,
												LoginActivity.class));
										finish();
									} else if (1 == result.getResult()) {
										logout();
										// The toast is posted through the handler rather than
										// shown from the callback, so it runs on the handler's
										// thread.
										myHandler.sendEmptyMessage(THIRDPARTAPPBINDED);
									} else if (2 == result.getResult()) {
										logout();
										myHandler.sendEmptyMessage(ACCOUNTBINDED);
									}
								}
							}

						});
			}
		}
	}

	private void initTitle() {
		initTitleView();
		initLeftBackView(null);
		setCenterViewContent(getResources().getString(R.string.thirdpart));
	}

	@OnClick({ R.id.thirdpartbind, R.id.thirdpartregister })
	private void onClick(View v) {

		switch (v.getId()) {
		case R.id.thirdpartbind:
			// The bind path marks the login screen with a "from" extra and finishes this screen;
			// the register path keeps it on the back stack, and ThirdPartRegisterActivity closes
			// it on success.
			startActivity(new Intent(this, LoginActivity.class).putExtra("from", "ThirdPartBindOrRegisterActivity")
					.putExtra("type", type).putExtra("uid", uid));
			finish();
			break;

		case R.id.thirdpartregister:
			startActivity(new Intent(this, ThirdPartRegisterActivity.class).putExtra("type", type).putExtra("uid", uid));
			break;

		default:
			break;
		}
	}

	/**
	 * Clears the third-party login type to -1 and the uid to "", logs out of the server, deletes
	 * the current user, removes the JPush alias and tags (sequence numbers 0 and 1), and empties
	 * the stored pay values.
	 */
	private void logout() {
		Service.getInstance().getUserIdentityManager().setThirdPartLoginType(-1);
		Service.getInstance().getUserIdentityManager().setThirdPartLoginUid("");
		Service.getInstance().logoutServer();
		Service.getInstance().getUserDataManager().delCurrentUser();

		JPushInterface.deleteAlias(this, 0);
		JPushInterface.cleanTags(this, 1);

		APPSPManager.setPayType("");
		APPSPManager.setPayMessage("");
		APPSPManager.setPayTitle("");
	}

	/** 在UI主线程显示绑定结果提示 */
	private static class MyHandler extends Handler {
		/**
		 * Held weakly so queued messages do not keep a finished activity alive; if the activity is
		 * gone, the message is dropped.
		 */
		private final WeakReference<ThirdPartBindOrRegisterActivity> mainActivityReference;

		public MyHandler(ThirdPartBindOrRegisterActivity activity) {
			mainActivityReference = new WeakReference<ThirdPartBindOrRegisterActivity>(activity);
		}

		@Override
		public void handleMessage(Message msgHandler) {
			ThirdPartBindOrRegisterActivity curActivity = mainActivityReference.get();
			if (curActivity != null) {
				switch (msgHandler.what) {
				case THIRDPARTAPPBINDED:
					ToastUtils.showToast(curActivity.getResources().getString(R.string.thirdpart_account_binded));
					break;

				case ACCOUNTBINDED:
					ToastUtils.showToast(curActivity.getResources().getString(R.string.account_binded));
					break;

				default:
					break;
				}
			}
		}
	}
}
