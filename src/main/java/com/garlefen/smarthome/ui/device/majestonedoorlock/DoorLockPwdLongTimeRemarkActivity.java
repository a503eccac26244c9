/*
 * Lets the user edit the note on a long-term door lock password and save it through the service
 * layer. init builds a title bar whose right-hand save action is enabled only for non-empty text,
 * then fills the field and pwdId from the intent extras. Saving checks the network and calls the
 * service asynchronously. Every outcome is turned into a message code and posted to ViewHandler,
 * which shows a toast and closes the screen only on success.
 */
package com.garlefen.smarthome.ui.device.majestonedoorlock;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.result.GeneralHttpResult;
import com.smarthome.service.util.NetUtil;

/**
 * @Description 长密码备注界面
 * 
 */
@ContentView(R.layout.activity_door_lock_pwd_long_time_remark)
public class DoorLockPwdLongTimeRemarkActivity extends TitleViewActivity {

	@ViewInject(R.id.title_view)
	private TitleBarView titleBarView;

	@ViewInject(R.id.edittext_name)
	private EditText nameEditText;
	
	private String pwdId;
	
	/**
	 * Created in initView during init, so it exists before the save action can run. Both the
	 * no-network branch and the service callback post to it, and the UI work then happens in
	 * handleMessage.
	 */
	private ViewHandler viewHandler;
	
	/**
	 * Private message codes that are posted to ViewHandler and read back in handleMessage.
	 */
	private final int NO_NETWORK = 2001;

	private final int MODIFY_SUCCESS = 2002;

	private final int MODIFY_FAILED = 2003;	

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
				R.string.door_lock_pwd_long_time_modify_remark));
		titleBarView
				.setRightViewContent(getResources().getString(R.string.save_hint));
		titleBarView.setRightViewOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only length is checked, so text made only of spaces still counts as non-empty
				// and is saved.
				if(nameEditText.getText().toString().length() > 0){
					modifyDoorLockLongTimePwdRemark();
				}else{
					ToastUtils.showToast(getResources()
					.getString(R.string.door_lock_pwd_temp_remark_empty));
				}
			}
		});
	}
	
	private void initView(){
		if(viewHandler == null){
			viewHandler = new ViewHandler();
		}
		
		// Both keys must be present; if either is missing, the field stays empty and pwdId stays
		// null for the later service call.
		if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("remark") && getIntent().getExtras().containsKey("pwdId")){
			if(getIntent().getExtras().getString("remark") != null){
				nameEditText.setText(getIntent().getExtras().getString("remark"));
				// Moves the cursor to the end of the prefilled note so the user can keep typing.
				nameEditText.setSelection(nameEditText.getText().toString().length());
			}
			
			if(getIntent().getExtras().getString("pwdId") != null){
				pwdId = getIntent().getExtras().getString("pwdId");
			}
		}
	}
	
	/**
	 * 修改长期密码备注
	 */
	private void modifyDoorLockLongTimePwdRemark(){
		if (!NetUtil
				.isNetworkAvailable(getApplicationContext())) {
			viewHandler.sendEmptyMessage(NO_NETWORK);
			return;
		}
		
		// Only pwdId and the current text vary per call; the remaining arguments are fixed values
		// passed as they stand.
		Service.getInstance().modifyDoorLockLongTimePwdRemark(pwdId, nameEditText.getText().toString(), false, " ", "MajeStone", null, new ServiceResultProcessor() {
			
			@Override
			public void process(ServiceResult result) {
				// A null result or a result of another type posts no message, so the user gets no
				// toast and the screen stays open.
				if(result != null && result instanceof GeneralHttpResult){
					GeneralHttpResult httpResult = ((GeneralHttpResult)result);
					if (httpResult.getRESULT_OK() == httpResult
									.getResultCode()) {
						viewHandler.sendEmptyMessage(MODIFY_SUCCESS);
					}else{
						viewHandler.sendEmptyMessage(MODIFY_FAILED);
					}
				}
			}
		});
	}
	
	class ViewHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NO_NETWORK:
				ToastUtils.showToast(getResources().getString(R.string.server_offline));
				break;
			case MODIFY_SUCCESS:
				ToastUtils.showToast(getResources()
						.getString(R.string.modify_success));
				// The screen closes only on success; on failure it stays open so the user can
				// retry.
				finish();
				break;
			case MODIFY_FAILED:
				ToastUtils.showToast(getResources()
						.getString(R.string.modify_failed));
				break;
			default:
				break;
			}
		}
	}

}
