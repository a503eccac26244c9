/*
 * Lets the user choose a camera night-vision mode among auto, on and off. On init the title bar is
 * set, and the auto and on rows get a two-line styled label. The mode passed in the
 * "nightVisionType" extra decides which row keeps its drawable. A tap on a row sends a modify
 * request through the shared Service. Its callback posts success or failure to a handler holding
 * the activity weakly, which either finishes the screen with a success toast or only shows a
 * failure toast.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.param.ModifyNightVisionParam;
import com.smarthome.service.service.result.ModifyNightVisionResult;
import com.smarthome.service.service.termdata.NightVisionStatus;
import com.garlefen.smarthome.utils.common.DeviceUtils;

import java.lang.ref.WeakReference;

/**
 * 修改夜视模式
 */
@ContentView(R.layout.activity_modify_night_vision)
public class ModifyNightVisionActivity extends TitleViewActivity {
	@ViewInject(R.id.night_vision_auto)
	private TextView nightVisionAuto;
	@ViewInject(R.id.night_vision_open)
	private TextView nightVisionOpen;
	@ViewInject(R.id.night_vision_close)
	private TextView nightVisionClose;
	/**
	 * What codes posted by the service callback and matched in MyHandler.
	 */
	private static final int MODIFY_SUCCESS = 1000;	
	private static final int MODIFY_FAILED = 1001;	
	/**
	 * Created together with the activity, so messages posted to it reach this instance while it is
	 * still reachable.
	 */
	private MyHandler myHandler = new MyHandler(this);
	private byte nightVisionType;

	/**
	 * Static and holding only a WeakReference, so a pending message does not keep a closed
	 * activity alive; once the activity has been collected, get returns null and the message is
	 * dropped.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<ModifyNightVisionActivity> mainActivityReference;

		public MyHandler(ModifyNightVisionActivity activity) {
			this.mainActivityReference = new WeakReference<ModifyNightVisionActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final ModifyNightVisionActivity curActivity = mainActivityReference.get();
			if (curActivity != null) {
				switch (msg.what) {
				case MODIFY_SUCCESS:
					curActivity.finish();
					curActivity.showToast(curActivity.getResources().getString(R.string.modify_success));
					break;
				case MODIFY_FAILED:
					curActivity.showToast(curActivity.getResources().getString(R.string.modify_failed));
					break;
				}
			}
		}
	}
	

	@Override
	public void init() {
		initTileBar();
		initView();
		initVisionType();
	}
	/**
	 * 初始化顶部标题栏
	 */
	private void initTileBar() {
		initTitleView();
		initLeftBackView(null);
		setCenterViewContent(getResources().getString(R.string.night_vision_manager));
	}

	private void initView() {
		// Builds "type\nhint", where the first typeLength characters (the type) are drawn in
		// level_two_text_color at 18dp and the rest, newline included, in red at 14dp. For
		// example, a 4-character type gives the spans [0,4) and [4,end).
		String type = getString(R.string.night_vision_type_auto);
		String hint = getString(R.string.night_vision_auto_hint);
		String auto = type + "\n" + hint;
		int typeLength = type.length();
		SpannableString ss = new SpannableString(auto);
		ForegroundColorSpan startColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.level_two_text_color));
		ForegroundColorSpan endColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_normal));
		ss.setSpan(startColorSpan, 0, typeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(endColorSpan, typeLength, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		AbsoluteSizeSpan startTextSizeSpan = new AbsoluteSizeSpan(DeviceUtils.dip2px(getApplicationContext(), 18));
		ss.setSpan(startTextSizeSpan, 0, typeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		AbsoluteSizeSpan endTextSizeSpan = new AbsoluteSizeSpan(DeviceUtils.dip2px(getApplicationContext(), 14));
		ss.setSpan(endTextSizeSpan, typeLength, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// append adds the styled string after any text the layout already put on the view.
		nightVisionAuto.append(ss);

		// The same four span objects are reused for the "on" row, with offsets recomputed from
		// this row's own type length.
		type = getString(R.string.night_vision_type_open);
		typeLength = type.length();
		hint = getString(R.string.night_vision_open_hint);
		String open = type + "\n" + hint;
		SpannableString ss1 = new SpannableString(open);
		ss1.setSpan(startColorSpan, 0, typeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss1.setSpan(endColorSpan, typeLength, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss1.setSpan(startTextSizeSpan, 0, typeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss1.setSpan(endTextSizeSpan, typeLength, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		nightVisionOpen.append(ss1);
	}
	private void initVisionType() {
		// Defaults to 0 when the extra is absent. Each case clears the compound drawables of two
		// rows, so only the third keeps its layout drawable: 0 leaves the off row, 1 the on row
		// and 2 the auto row. Any other value clears nothing.
		nightVisionType = getIntent().getByteExtra("nightVisionType", (byte)0);
		switch (nightVisionType) {
		case 0:
			nightVisionOpen.setCompoundDrawables(null, null, null, null);
			nightVisionAuto.setCompoundDrawables(null, null, null, null);
			
			break;
		case 1:
			nightVisionAuto.setCompoundDrawables(null, null, null, null);
			nightVisionClose.setCompoundDrawables(null, null, null, null);
			break;
			//不显示了，但是数据库存储的话以前有的为2，还可以还原
		case 2:
			nightVisionClose.setCompoundDrawables(null, null, null, null);
			nightVisionOpen.setCompoundDrawables(null, null, null, null);
			break;
		}
	}
	
	@OnClick({ R.id.night_vision_auto, R.id.night_vision_close, R.id.night_vision_open, })
	private void onClick(View view) {
		// Each row maps to one NightVisionStatus constant, and nightVisionType is not consulted,
		// so picking the mode already shown still sends a request.
		switch (view.getId()) {
		case R.id.night_vision_auto:
			modifyNightVision(NightVisionStatus.NIGHT_AUTO);
			break;
		case R.id.night_vision_open:
			modifyNightVision(NightVisionStatus.NIGHT_ON);
			break;
		case R.id.night_vision_close:
			modifyNightVision(NightVisionStatus.NIGHT_OFF);
			break;
		}
	}
	
	/**
	 * 修改夜视模式
	 * 
	 * @param nightVision
	 */
	private void modifyNightVision(NightVisionStatus nightVision) {
		ModifyNightVisionParam param = new ModifyNightVisionParam();
		param.setNightVisionStatus(nightVision);
		// The outcome is passed on to myHandler as a message, so the toast and finish run on the
		// handler's thread. A result of 0 counts as success and any other value as failure.
		Service.getInstance().modifyNightVision(param, new ServiceResultProcessor() {
			@Override
			public void process(ServiceResult serviceResult) {
				ModifyNightVisionResult result = (ModifyNightVisionResult) serviceResult;
				if (result.getResult() == 0) {
					myHandler.sendEmptyMessage(MODIFY_SUCCESS);
				} 
				else {
					myHandler.sendEmptyMessage(MODIFY_FAILED);
				}
			}
		});
	}

}
