/*
 * Deprecated screen for motion-detection sensitivity with high, middle and low rows; init only
 * sets up the title bar. Feedback goes through sendMessage, which posts to an inner handler.
 * MODIFY_SENS_SUCCESS shows the object's text and finishes, while MODIFY_SENS_FAILED shows it and
 * keeps the screen open.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 移动侦测灵敏度设置
 */
@Deprecated
@ContentView(R.layout.activity_vibration_sens)
public class ModifyVibrationSensActivity extends TitleViewActivity {

	@ViewInject(R.id.check_sens_high)
	private TextView sensHigh;
	@ViewInject(R.id.check_sens_mid)
	private TextView sensMid;
	@ViewInject(R.id.check_sens_low)
	private TextView sensLow;
	private static final int MODIFY_SENS_SUCCESS = 1000;
	private static final int MODIFY_SENS_FAILED = 1001;

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MODIFY_SENS_SUCCESS:
				// obj must be non-null, since its toString supplies the toast text in both cases.
				ToastUtils.showToast(msg.obj.toString());
				finish();
				break;

			case MODIFY_SENS_FAILED:
				ToastUtils.showToast(msg.obj.toString());
				break;
			}
		}
	};

	@OnClick({ R.id.check_sens_high, R.id.check_sens_mid, R.id.check_sens_low })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.check_sens_high:
			break;

		case R.id.check_sens_mid:
			break;

		case R.id.check_sens_low:

			break;
		}
	}

	@Override
	public void init() {
		initTitleBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initTitleBar() {
		initTitleView();
		initLeftBackView(null);
		setCenterViewContent(getResources().getString(R.string.vibration_sens));
	}

	/**
	 * Takes a message from the handler's pool and queues it on that handler, so the toast and
	 * finish run on the handler's thread rather than the caller's.
	 */
	protected void sendMessage(int what, Object obj) {
		Message msg = myHandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}
}
