/*
 * Tells the user that the terminal needs an upgrade. The back arrow, the upgrade button and the
 * Back key all lead to back(), which closes the gas-alarm and smoke-alarm screens through
 * AppManager and then finishes this one.
 */
package com.garlefen.smarthome.ui.device.gasalarm;

import android.view.KeyEvent;
import android.view.View;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.AppManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.device.smokealarm.SmokeAlarmActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_gas_alarm_upgrade)
public class GasAlarmUpgradeActivity extends TitleViewActivity{

	@Override
	public void init() {
		super.init();
		initTitleBar();
	}


	private void initTitleBar() {
		initTitleView();
		setLeftViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		setCenterViewContent(getResources().getString(R.string.term_upgrade_title));
	}

	@OnClick({R.id.upgrade_btn} )
	private void onClick(View view) {
		switch(view.getId()){
		case R.id.upgrade_btn:{
			back();
		}
		break;
		default:
			break;
		}
	}


	private void back(){
		// Any exception from closing the other screens is swallowed, so finish() still runs.
		try {
			AppManager.getAppManager().finishActivity(GasAlarmSettingActivity.class);
			AppManager.getAppManager().finishActivity(GasAlarmActivityV2.class);
			AppManager.getAppManager().finishActivity(SmokeAlarmActivity.class);
		} catch (Exception e) {
		}

		finish();
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        // Only the key-down of Back is consumed, so back() runs once per press; every other key
        // event goes through the normal dispatch.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN){
            back();
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }
}
