/*
 * Lets the user choose between two formats of motion-detection message by sending a boolean "only
 * text" flag to the service. The current setting comes from the "VibrationType" byte extra and
 * decides which option keeps its marker. The service callback posts success or failure to a weakly
 * held handler one second later. On success it shows a toast and finishes; on failure it shows a
 * hint toast.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.result.ModifyVibrationMessageResult;

import java.lang.ref.WeakReference;

/**
 * 修改移动侦测消息
 */
@ContentView(R.layout.activity_modify_vibration_message)
public class ModifyVibrationMessageActivity extends TitleViewActivity {
	@ViewInject(R.id.vibration_two)
	private TextView vibrationTypeTwo;
	@ViewInject(R.id.vibration_select_hint)
	private ImageView vibrationHint;
	
	private static final int MODIFY_VIBRATION_MESSAGE_SUCCESS = 1000;	
	private static final int MODIFY_VIBRATION_MESSAGE_FAILED = 1001;	
	/**
	 * Bound to this instance when it is constructed; MyHandler ignores messages once the activity
	 * has been collected.
	 */
	private MyHandler myHandler = new MyHandler(this);

	private static class MyHandler extends Handler {
		private final WeakReference<ModifyVibrationMessageActivity> mainActivityReference;

		public MyHandler(ModifyVibrationMessageActivity activity) {
			this.mainActivityReference = new WeakReference<ModifyVibrationMessageActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final ModifyVibrationMessageActivity curActivity = mainActivityReference.get();
			if (curActivity != null) {
				switch (msg.what) {
				case MODIFY_VIBRATION_MESSAGE_SUCCESS:
					curActivity.modifyVibrationMessageSuccess();
					break;
				case MODIFY_VIBRATION_MESSAGE_FAILED:
					curActivity.showToast(curActivity.getResources().getString(R.string.modify_failed_hint));
					break;
				}
			}
		}
	}
	

	@Override
	public void init() {
		initTileBar();
		initView();
		
	}
	/**
	 * 初始化顶部标题栏
	 */
	private void initTileBar() {
		initTitleView();
		initLeftBackView(null);
		setCenterViewContent(getResources().getString(R.string.vibration_message_manager));
	}

	private void initView() {
		// Type 1 hides the hint image and leaves the second row's drawable. Any other value,
		// including a missing extra read as 0, clears that drawable and keeps the hint image.
		if (getIntent().getByteExtra("VibrationType", (byte) 0) == 1) {
			vibrationHint.setVisibility(View.GONE);
		} else {
			vibrationTypeTwo.setCompoundDrawables(null, null, null, null);
		}
	}
	
	@OnClick({ R.id.vibration_one, R.id.vibration_two })
	private void onClick(View view) {
		switch (view.getId()) {
		// The first row sends isOnlyText false, the second row true.
		case R.id.vibration_one:
			modifyVibration(false);
			break;
		case R.id.vibration_two:
			modifyVibration(true);
			break;
		}
	}
	
	/**
	 * 修改移动侦测消息
	 * 
	 * @param isOnlyText
	 */
	private void modifyVibration(boolean isOnlyText) {
		Service.getInstance().modifyVibrationMessage(isOnlyText, new ServiceResultProcessor() {
			@Override
			public void process(ServiceResult serviceResult) {
				ModifyVibrationMessageResult result = (ModifyVibrationMessageResult) serviceResult;
				if (result.getResult() == 0) {
					// Both outcomes are delivered after 1000 ms rather than at once. If the
					// activity is collected in the meantime, the weak reference yields null and
					// nothing is shown.
					myHandler.sendEmptyMessageDelayed(MODIFY_VIBRATION_MESSAGE_SUCCESS, 1000);
				} 
				else {
					myHandler.sendEmptyMessageDelayed(MODIFY_VIBRATION_MESSAGE_FAILED, 1000);
				}
			}
		});
	}

	/**
	 * Called from MyHandler on success; the toast is shown first and then the screen closes.
	 */
	public void modifyVibrationMessageSuccess(){
		showToast(getResources().getString(R.string.modify_success));
		finish();
	}
	
}
