/*
 * Shows the message-center menu with a title and back button. It refreshes the unread-message
 * count from the service each time the screen resumes. A tap on a category opens
 * MessageBoxActivity2 with a byte "type" extra matching that category.
 */
package com.garlefen.smarthome.ui.message;

import android.content.Intent;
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
import com.smarthome.service.service.result.SearchUnreadResult;

/**
 * 消息中心：设备、系统、商城、服务四类消息的入口，并显示未读消息数
 */
@ContentView(R.layout.activity_message_center)
public class MessageCenterActivity extends TitleViewActivity {

	@ViewInject(R.id.unread_count)
	private TextView unreadCount;

	@Override
	public void init() {
		initTitleView();
		initLeftBackView(null);
		setCenterViewContent(getResources().getString(R.string.message_center));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Querying in onResume and not in init means the count is refreshed after the user comes
		// back from a message box.
		Service.getInstance().searchUnreadMessage(new ServiceResultProcessor() {
			@Override
			public void process(ServiceResult serviceResult) {
				final SearchUnreadResult result = (SearchUnreadResult) serviceResult;
				// When the result carries no unread data, the label keeps whatever it last showed.
				if (result.getUnreadMessageData() != null) {
					// The view update is posted with runOnUiThread so the TextView is only touched
					// on the main thread, whichever thread delivers the callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							unreadCount.setText(String.format(getResources().getString(R.string.message_center_unread),
									result.getUnreadMessageData().getCount()));
						}
					});
				}
			}
		});
	}

	@OnClick({ R.id.layout_device_message, R.id.layout_system_message, R.id.layout_shop_message, R.id.layout_service_message })
	private void onClick(View v) {
		byte type;
		switch (v.getId()) {
		case R.id.layout_system_message:
			type = MessageBoxActivity2.SYSTEM_MESSAGE;
			break;
		case R.id.layout_shop_message:
			type = MessageBoxActivity2.SHOP_MESSAGE;
			break;
		case R.id.layout_service_message:
			type = MessageBoxActivity2.SERVICE_MESSAGE;
			break;
		// The device-message row has no case of its own and lands here, as would any other clicked
		// id.
		default:
			type = MessageBoxActivity2.DEVICE_MESSAGE;
			break;
		}
		startActivity(new Intent(this, MessageBoxActivity2.class).putExtra("type", type));
	}
}
