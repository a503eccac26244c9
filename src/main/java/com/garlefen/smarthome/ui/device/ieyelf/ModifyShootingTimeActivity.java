/*
 * Lets the user set the recording length to one, two or three minutes. The current choice arrives
 * as a long "shootingTime" extra holding 1, 2 or 3 and makes the matching row's marker visible. A
 * tap stores the minute count in duration and sends the length in seconds to the service. On
 * result 0 the handler returns duration as the "shootingTime" result and finishes; otherwise it
 * shows a failure toast.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.param.ModifyRecordDurationParam;
import com.smarthome.service.service.result.ModifyRecordDurationResult;

import java.lang.ref.WeakReference;

/**
 * 拍摄时长设置
 */
@ContentView(R.layout.activity_modify_shooting_time)
public class ModifyShootingTimeActivity extends TitleViewActivity{
	@ViewInject(R.id.rl_one_min)
	private RelativeLayout oneMinLayout;
	@ViewInject(R.id.rl_two_min)
	private RelativeLayout twoMinLayout;
	@ViewInject(R.id.rl_three_min)
	private RelativeLayout threeMinLayout;
	@ViewInject(R.id.txt_one_min)
	private TextView oneMin;
	@ViewInject(R.id.txt_two_min)
	private TextView twoMin;
	@ViewInject(R.id.txt_three_min)
	private TextView threeMin;
		
	/**
	 * Seconds sent to the service for each row; the result intent carries the 1 to 3 minute index
	 * instead.
	 */
	private static final int ONE_MIN = 60;
	private static final int TWO_MIN = 120;
	private static final int THREE_MIN = 180;
	private static final int SUCCESS = 1000;
	private static final int FAILED = 1001;
	
	private MyHandler myhandler = new MyHandler(this);
	/**
	 * Minute index from 1 to 3, written by onClick and init and read by loadDate and by
	 * MyHandler's success branch after the request returns.
	 */
	private int duration = 1;

	private static class MyHandler extends Handler {
		private final WeakReference<ModifyShootingTimeActivity> mainActivityReference;
		
		public MyHandler(ModifyShootingTimeActivity activity) {
			this.mainActivityReference = new WeakReference<ModifyShootingTimeActivity>(
					activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			final ModifyShootingTimeActivity curActivity = mainActivityReference.get();
			if (curActivity != null) {
				switch (msg.what) {
				case SUCCESS :
					curActivity.showToast(curActivity.getResources().getString(R.string.modify_success));
					// Reads duration when the message arrives, so it holds the row last tapped;
					// tapping the two-minute row sends 120 and returns shootingTime 2.
					curActivity.setResult(RESULT_OK, new Intent().putExtra("shootingTime", curActivity.duration));
					curActivity.finish();
					break;
					
				case FAILED : 
					curActivity.showToast(curActivity.getResources().getString(R.string.modify_failed));
					break;
				}
			}
		}
	}
	
	@OnClick({R.id.rl_one_min, R.id.rl_two_min, R.id.rl_three_min})
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.rl_one_min :
			duration = 1;
			modifyShootingTime(ONE_MIN);
			break;
			
		case R.id.rl_two_min :
			duration = 2;
			modifyShootingTime(TWO_MIN);
			break;
			
		case R.id.rl_three_min :
			duration = 3;
			modifyShootingTime(THREE_MIN);
			break;
		}
	}
	
	/**
	 * 修改拍摄时长
	 * @param duration
	 */
	private void modifyShootingTime(int duration) {
		ModifyRecordDurationParam modifyDurationParam = new ModifyRecordDurationParam();
		modifyDurationParam.setDuration(duration);
		Service.getInstance().modifyRecordDuration(modifyDurationParam, new ServiceResultProcessor() {
			
			@Override
			public void process(ServiceResult serviceResult) {
				ModifyRecordDurationResult modifyDurationResult = (ModifyRecordDurationResult) serviceResult;
				if (modifyDurationResult.getResult() == 0) {
					myhandler.sendEmptyMessage(SUCCESS);
				} else {
					myhandler.sendEmptyMessage(FAILED);
				}
			}
		});
	}
	
	@Override
	public void init() {
		// The extra is read as a long and narrowed to int; a missing extra gives 0, which leads to
		// the error toast and the finish call.
		duration = (int) getIntent().getLongExtra("shootingTime", 0);
		if (duration == 0) {
			showToast(getResources().getString(R.string.param_error));
			finish();
		}
 		initTitleBar();
		loadDate(duration);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void loadDate(int duration) {
		// Values other than 1, 2 or 3 leave every marker in its layout state.
		switch (duration) {
		case 1 : 
			oneMin.setVisibility(View.VISIBLE);
			break;
			
		case 2 :
			twoMin.setVisibility(View.VISIBLE);
			break;
			
		case 3 :
			threeMin.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void initTitleBar() {
		initTitleView();
		initLeftBackView(null);
		setCenterViewContent(getResources().getString(R.string.shoot_time));
	}
}
