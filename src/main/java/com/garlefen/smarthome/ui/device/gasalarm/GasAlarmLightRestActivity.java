/*
 * Explains how to reset a device's indicator light before Wi-Fi setup, with hint text, image and
 * title chosen by the termVariety extra. The next button is enabled only while the check box is
 * ticked, and it opens SelectWiFiActivity with the same termVariety. For ANJU_IEYELF a second
 * status link is shown. Tapping it swaps the hint and check box text to the reset steps and hides
 * the link.
 */
package com.garlefen.smarthome.ui.device.gasalarm;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.TermInfo;

/** 灯光状态介绍 Activity
 *
 */
@ContentView(R.layout.activity_gas_alarm_reset)
public class GasAlarmLightRestActivity extends TitleViewActivity{

	@ViewInject(R.id.main_checkbox)
	private CheckBox checkBox;

	@ViewInject(R.id.next_btn)
	private Button nextButton;

	@ViewInject(R.id.main_text_view)
	private TextView resetHint;

	@ViewInject(R.id.main_text_other_status)
	private TextView otherStatusText;

	@ViewInject(R.id.main_image_view)
	private ImageView termVarietyImage;

	private TermInfo.TermVariety termVariety;

	@Override
	public void init() {
		super.init();
		// Runs before initView, so the default title set there is replaced by the variety-specific
		// one. Varieties not handled in the switch keep this default.
		initTitleBar();
		initView();
	}

	private void initView(){
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				nextButton.setEnabled(isChecked);
			}
		});
		// Needs the termVariety extra, because a missing value makes the switch throw
		// NullPointerException.
		termVariety = (TermInfo.TermVariety)getIntent().getSerializableExtra("termVariety");
		switch (termVariety){
			case GAS_ALARM_WIFI:
				resetHint.setText(getResources().getString(R.string.gas_alarm_reset));
				termVarietyImage.setImageResource(R.mipmap.gas_icon_reset);
				setCenterViewContent(getResources().getString(R.string.light_reset_title_));
				break;
			case ANJU_IEYELF:
				resetHint.setText(getResources().getString(R.string.anju_ieyelf_light_yellow));
				termVarietyImage.setImageResource(R.drawable.icon_camera);
				setCenterViewContent(getResources().getString(R.string.anju_ieyelf));
				checkBox.setText(getResources().getString(R.string.yellow_light_twinkle));
				// This change goes one way only: once tapped, the link is gone and the
				// yellow-light text cannot be shown again on this screen.
				otherStatusText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						otherStatusText.setVisibility(View.GONE);
						resetHint.setText(getResources().getString(R.string.anju_ieyelf_reset));
						checkBox.setText(getResources().getString(R.string.light_reset_ensure));
					}
				});
				// The link is made visible only for this variety. For the others it keeps the
				// visibility given in the layout.
				otherStatusText.setVisibility(View.VISIBLE);
				break;
			case SMOKE_ALARM_WIFI:
				resetHint.setText(getResources().getString(R.string.gas_alarm_reset));
				termVarietyImage.setImageResource(R.mipmap.gas_icon_reset);
				setCenterViewContent(getResources().getString(R.string.light_reset_title_smoke));
				break;
		}

	}

	private void initTitleBar(){
		initTitleView();
		initLeftBackView(null);
		setCenterViewContent(getResources().getString(R.string.light_reset_title_));
	}

	@OnClick({R.id.next_btn})
	private void onClick( View view){
		switch (view.getId()){

			case R.id.next_btn:
				// Forwards termVariety unchanged to the Wi-Fi selection screen, the same step
				// GasAlarmLightActivity leads to.
				startActivity(new Intent(GasAlarmLightRestActivity.this, SelectWiFiActivity.class)
				.putExtra("termVariety", termVariety));
				break;
		}
	}
}
