/*
 * Shows the first screen for adding a device. The title is the add text followed by the device
 * name, and the image depends on the termVariety extra. The user must tick a check box before the
 * next button is enabled. Next opens SelectWiFiActivity, and the explanation text opens
 * GasAlarmLightRestActivity; both pass the same termVariety along.
 */
package com.garlefen.smarthome.ui.device.gasalarm;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.TermInfo;

@ContentView(R.layout.activity_gas_alarm_light)
public class GasAlarmLightActivity extends TitleViewActivity {
	@ViewInject(R.id.main_image_view)
	private ImageView termVarietyImage;
	@ViewInject(R.id.main_checkbox)
	private CheckBox  checkBox ;
	@ViewInject(R.id.next_btn)
	private Button nexButtn;
	private TermInfo.TermVariety termVariety;
	private AnimationDrawable animation;
	@Override
	public void init() {
		super.init();
		initView();
	}

	private void initView() {
		initTitleView();
		initLeftBackView(null);
		// The starting intent must carry a TermInfo.TermVariety under "termVariety", because a
		// null value makes the switch below throw NullPointerException.
		termVariety = (TermInfo.TermVariety)getIntent().getSerializableExtra("termVariety");
		StringBuilder title = new StringBuilder();
		title.append(getResources().getString(R.string.add));
		// Varieties not listed here keep only the add text as title and the layout's own image.
		switch (termVariety){
		   case GAS_ALARM_WIFI :
			   title.append(getResources().getString(R.string.gas_alarm_wifi));
			   termVarietyImage.setImageResource(R.drawable.device_bind_select_wifi);
			   // The drawable set just above must be an AnimationDrawable for this cast to
			   // succeed. Starting it keeps the image animating while the screen is shown.
			   animation = (AnimationDrawable) termVarietyImage.getDrawable();
			   animation.start();
			   break;
		   case ANJU_IEYELF:
			   title.append(getResources().getString(R.string.anju_ieyelf));
			   termVarietyImage.setImageResource(R.drawable.icon_camera);
			   break;

		}
		setCenterViewContent(title.toString());
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ties the button directly to the check box, so unticking disables next again.
				nexButtn.setEnabled(isChecked);
			}
		});

	}

	@OnClick({R.id.next_btn, R.id.main_text_view})
	private void onClick(View view){
		switch (view.getId()){

			case R.id.main_text_view:
				checkLightExplain();
				break;
			case R.id.next_btn:
				nextStep();
				break;
		}
	}

	private void nextStep(){
		Intent intent = new Intent(GasAlarmLightActivity.this,SelectWiFiActivity.class);
		intent.putExtra("termVariety",termVariety);
		startActivity(intent);
	}
	private void checkLightExplain(){
		Intent intent = new Intent(GasAlarmLightActivity.this,GasAlarmLightRestActivity.class);
		intent.putExtra("termVariety",termVariety);
		startActivity(intent);
	}
}
