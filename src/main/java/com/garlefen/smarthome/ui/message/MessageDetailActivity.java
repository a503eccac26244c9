/*
 * Fills a message-detail screen from Intent extras: title, content, an optional timestamp, and
 * optional device name and address rows.
 */
package com.garlefen.smarthome.ui.message;

import android.view.View;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;

/**
 * 消息详情：标题、时间(秒)、内容；设备消息(type -1 和 1)另有设备名称和地址
 */
@ContentView(R.layout.activity_message_detail)
public class MessageDetailActivity extends TitleViewActivity {

	@ViewInject(R.id.message_title)
	private TextView titleText;
	@ViewInject(R.id.message_time)
	private TextView timeText;
	@ViewInject(R.id.message_content)
	private TextView contentText;
	@ViewInject(R.id.device_name)
	private TextView deviceNameText;
	@ViewInject(R.id.device_address)
	private TextView deviceAddressText;

	@Override
	public void init() {
		initTitleView();
		initLeftBackView(null);
		setCenterViewContent(getResources().getString(R.string.message_detail));
		titleText.setText(getIntent().getStringExtra("title"));
		contentText.setText(getIntent().getStringExtra("content"));
		// The time extra is in seconds; a missing or non-positive value leaves the time label
		// untouched.
		long time = getIntent().getLongExtra("time", 0);
		if (time > 0) {
			// Multiplying by 1000 turns seconds into the milliseconds SimpleDateFormat expects, so
			// 90 becomes 90000; the pattern is formatted in the device's default time zone.
			timeText.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(time * 1000));
		}
		String deviceName = getIntent().getStringExtra("device_name");
		String deviceAddress = getIntent().getStringExtra("device_address");
		// Each device row keeps its layout-defined visibility unless its extra is present; then it
		// is shown as its label prefix followed by the value.
		if (deviceName != null) {
			deviceNameText.setVisibility(View.VISIBLE);
			deviceNameText.setText(getResources().getString(R.string.message_detail_device_name) + deviceName);
		}
		if (deviceAddress != null) {
			deviceAddressText.setVisibility(View.VISIBLE);
			deviceAddressText.setText(getResources().getString(R.string.message_detail_device_address) + deviceAddress);
		}
	}
}
