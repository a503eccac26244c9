/*
 * Shows a camera's microphone and speaker on/off flags and lets the user change them. init builds
 * the title bar with a save action, creates the handler, resolves the device node for the selected
 * terminal, registers this activity as the manager's config callback, and then sends request 2182.
 * A 2183 reply is parsed into sMsgAVIoctrlAudioDevice and copied into the two switches. Saving
 * writes the switch states back into that same struct and sends it with code 2184. A 2185 reply
 * goes through ViewHandler, which shows a toast and closes the screen.
 */
package com.garlefen.smarthome.ui.device.mengwacamera;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.ui.view.widget.SwitchButton;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.Service;
import com.vs98.manager.CppStruct;
import com.vs98.manager.NetDevManager;
import com.vs98.tsclient.dao.DevItem;

@ContentView(R.layout.activity_mengwa_audio_setting)
public class AudioSettingActivity extends TitleViewActivity implements NetDevManager.CBOnCfgMsg {

	private final String TAG = AudioSettingActivity.class.getSimpleName();

	@ViewInject(R.id.title_view)
	private TitleBarView titleBarView;
	
	@ViewInject(R.id.switchbtn_microphone)
	private SwitchButton microphoneSwitchBtn;
	@ViewInject(R.id.switchbtn_speaker)
	private SwitchButton speakerSwitchBtn;
	
	private NetDevManager manager = NetDevManager.getInstance();
	private NetDevManager.DevNode devNode;
	
	private ViewHandler viewHandler;
	private final int MODIFY_SUCCESS = 1001;
	
	@Override
	public void init() {
		// Order matters: the handler must exist before a 2185 reply can be forwarded, and
		// initDevice must set devNode and register the callback before getAudio sends its request.
		this.initTitleBar();
		this.initView();
		this.initDevice();
		this.getAudio();
	}
	
	private void initTitleBar() {
		this.initTitleView();
		this.initLeftBackView(null);
		this.setCenterViewContent(this.getResources().getString(R.string.mengwa_camera_audio_setting));
		this.titleBarView.setRightViewContent(this.getResources().getString(R.string.save_hint));
		this.titleBarView.setRightViewOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AudioSettingActivity.this.saveAudio();
			}
		});
	}
	
	private void initView() {
		if (this.viewHandler == null) {
			this.viewHandler = new ViewHandler();
		}
	}
	private void initDevice() {
        DevItem devItem = new DevItem();
        // The device ID is set only when a terminal is selected and has a uid; otherwise the node
        // is looked up without one.
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null && Service.getInstance().getTermManager().getSelectedTerminal().getUid() != null) {
            devItem.setDevID(Service.getInstance().getTermManager().getSelectedTerminal().getUid());
        }
        devItem.setDevName("DemoDev");
        devItem.setUser("admin");
        devItem.setPass("123456");
        this.devNode = this.manager.getNode(devItem);

        // After this call, replies for this manager arrive in onCfgMsg below.
        this.manager.setConfigCB(this);
	}
	
	/** 获取音频参数 **/
	private void getAudio() {
		this.manager.getConfig(this.devNode, 2182, null);
	}
	
	/**
	 * Last struct received from the device. It stays null until the first 2183 reply, so
	 * refreshAudio and saveAudio do nothing before that.
	 */
	private CppStruct.SMsgAVIoctrlAudioDevice sMsgAVIoctrlAudioDevice;
	private void refreshAudio() {
		if (this.sMsgAVIoctrlAudioDevice != null) {
			this.microphoneSwitchBtn.setChecked((1 == this.sMsgAVIoctrlAudioDevice.enableIn) ? true : false);
			this.speakerSwitchBtn.setChecked((1 == this.sMsgAVIoctrlAudioDevice.enableOut) ? true : false);
		}
	}
	private void saveAudio() {
		if (this.sMsgAVIoctrlAudioDevice != null) {
			// Stores 1 for checked and 0 for unchecked, the same encoding that refreshAudio reads
			// back with its 1 == test.
			this.sMsgAVIoctrlAudioDevice.enableIn = (byte)((this.microphoneSwitchBtn.isChecked()) ? 1 : 0);
			this.sMsgAVIoctrlAudioDevice.enableOut = (byte)((this.speakerSwitchBtn.isChecked()) ? 1 : 0);
			this.manager.setConfig(this.devNode, 2184, CppStruct.toBuffer(this.sMsgAVIoctrlAudioDevice));
		}
	}
	
	@Override
	public void onCfgMsg(String devID, int type, byte[] body) {
		switch (type) {
        case 2183:
            this.sMsgAVIoctrlAudioDevice = CppStruct.fromBuffer(body, CppStruct.SMsgAVIoctrlAudioDevice.class);
        	this.refreshAudio();
            break;
        case 2185:
        	// The toast and finish are posted through the handler so they run on the looper of the
        	// thread that created it in init, not on the callback's thread.
        	if (this.viewHandler != null) {
        		this.viewHandler.sendEmptyMessage(this.MODIFY_SUCCESS);
        	}
            break;
        default:
        	break;
		}
	}
	
	class ViewHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MODIFY_SUCCESS:
				ToastUtils.showToast(AudioSettingActivity.this.getResources().getString(R.string.modify_success));
				AudioSettingActivity.this.finish();
				break;
			default:
				break;
			}
			
		}

	}
}
