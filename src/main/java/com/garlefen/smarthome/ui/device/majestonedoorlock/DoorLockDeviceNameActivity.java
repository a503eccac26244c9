/*
 * Edits the door lock's name: the field is prefilled from the "name" extra, and the title bar's
 * save action sends a non-blank name with the device serial from APPSPManager. On success a toast
 * is shown and the screen closes, and the term list is marked for refresh when the user identity
 * is ONLINE; on failure a toast is shown and the screen stays open. The service callback reports
 * back only through ViewHandler messages.
 */
package com.garlefen.smarthome.ui.device.majestonedoorlock;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.DoorLockInfoData;
import com.smarthome.service.service.result.GeneralHttpResult;
import com.smarthome.service.service.user.UserIdentity;

@ContentView(R.layout.activity_door_lock_device_name)
public class DoorLockDeviceNameActivity extends TitleViewActivity {

	@ViewInject(R.id.title_view)
	private TitleBarView titleBarView;
	
	@ViewInject(R.id.edittext_name)
	private EditText nameEditText;
	
	private ViewHandler viewHandler;
	
	/**
	 * Message codes for ViewHandler; the two values are distinct.
	 */
	private final int MODIFY_DEVICE_NAME_SUCCESS = 2000;
	
	private final int MODIFY_DEVICE_NAME_FAILED = 2001;
	
	@Override
	public void init() {
		super.init();
		initTitleBar();
		initView();
	}
	
	private void initTitleBar() {
		initTitleView();
		
		initLeftBackView(null);
		setCenterViewContent(getResources().getString(R.string.door_lock_device_name));
		
		titleBarView.setRightViewContent(getResources().getString(R.string.save_hint));
		// The save action lives in the title bar's right slot.
		titleBarView.setRightViewOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blankness is judged on the trimmed text, but the untrimmed text is what gets
				// sent.
				if (nameEditText.getText() == null || nameEditText.getText().toString().trim().isEmpty()) {
					ToastUtils.showToast(getResources().getString(R.string.door_lock_device_name_empty));
				
				} else {
					modifyDeviceName(nameEditText.getText().toString());
				}
			}
		});
	}
	
	private void initView() {
		if (viewHandler == null) {
			viewHandler = new ViewHandler();
		}
		
		// The name is prefilled only when the extras contain a non-null "name"; otherwise the
		// field starts empty.
		if (getIntent() != null && getIntent().getExtras() != null && 
				getIntent().getExtras().containsKey("name") && getIntent().getExtras().getString("name") != null) {
			nameEditText.setText(getIntent().getExtras().getString("name"));
			nameEditText.setSelection(nameEditText.getText().toString().length()); // 将光标移至文字末尾
		}
	}
	
	/**
	 * Turns service outcomes into toasts. Only a success finishes the activity, so after a failure
	 * the user can edit and save again.
	 */
	class ViewHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MODIFY_DEVICE_NAME_SUCCESS:
				ToastUtils.showToast(getResources().getString(R.string.modify_success));
				
				finish();
				break;
				
			case MODIFY_DEVICE_NAME_FAILED:
				ToastUtils.showToast(getResources().getString(R.string.modify_failed));
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * 修改设备名称
	 * @param deviceName
	 */
	private void modifyDeviceName(final String deviceName) {
		Service.getInstance().modifyDoorLockName(
				APPSPManager.getDeviceSNTag(), 
				deviceName, 
				"MajeStone", 
				null, 
				new ServiceResultProcessor() {
					
					@Override
					public void process(ServiceResult serviceResult) {
						// If the result is null or not a GeneralHttpResult, no message is posted
						// and the screen gives no feedback.
						if (serviceResult != null && serviceResult instanceof GeneralHttpResult) {
							GeneralHttpResult result = (GeneralHttpResult) serviceResult;
							
							if (result != null && result.getRESULT_OK() == result.getResultCode()) {// 修改成功
								// The term list is marked for refresh only for ONLINE users,
								// before the success message closes the screen.
								if (Service.getInstance().getUserIdentity() == UserIdentity.ONLINE) {
									Service.getInstance().getTermManager().prepareRefreshTermList();
								}
								
								viewHandler.sendEmptyMessage(MODIFY_DEVICE_NAME_SUCCESS);
								
							} else {// 修改失败
								viewHandler.sendEmptyMessage(MODIFY_DEVICE_NAME_FAILED);
							}
						}
					}
				});
	}
	
	/**
	 * 刷新DoorLockInfoData
	 * 
	 */
	private void refreshDoorLockInfo(DoorLockInfoData doorLockInfoData) {
		// With a null argument the title is left unchanged; otherwise it shows the device name.
		if (doorLockInfoData != null) {
			setCenterViewContent(doorLockInfoData.getDeviceName());
		}
	}
}
