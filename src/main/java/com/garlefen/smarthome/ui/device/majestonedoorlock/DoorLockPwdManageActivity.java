/*
 * Password management menu screen: init sets up the back button and the title, and two tappable
 * rows each open one management screen. One row opens long-term passwords and the other opens
 * temporary passwords, and each starts a new activity without passing any extras.
 */
package com.garlefen.smarthome.ui.device.majestonedoorlock;

import android.content.Intent;
import android.view.View;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @Description 密码管理界面
 * 
 */
@ContentView(R.layout.activity_door_lock_pwd_manage)
public class DoorLockPwdManageActivity extends TitleViewActivity {

	@Override
	public void init() {
		super.init();
		initTitleBar();
		initView();
	}

	private void initTitleBar() {
		initTitleView();
		initLeftBackView(null);
		setCenterViewContent(getResources().getString(
				R.string.door_lock_pwd_manage));
	}
	
	private void initView(){
		
	}

	/**
	 * The xUtils annotation binds both row layouts to this single handler, which picks the target
	 * screen by view id.
	 */
	@OnClick({ R.id.layout_pwd_long_time, R.id.layout_pwd_temp })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_pwd_long_time:
			startActivity(new Intent(DoorLockPwdManageActivity.this, DoorLockPwdLongTimeManageActivity.class));
			break;
		case R.id.layout_pwd_temp:
			startActivity(new Intent(DoorLockPwdManageActivity.this, DoorLockPwdTempManageActivity.class));
			break;
		default:
			break;
		}
	}

}
