/*
 * Settings screen with two switches: one for the on/off prompt tone and one for the
 * remote-connection prompt tone. Their initial states come from the "promptList" boolean array in
 * the intent. Toggling a switch first asks AuthorityManager for permission and then sends the
 * change through Service. Each outcome is posted to MyHandler with a one-second delay. On a failed
 * request or missing permission the handler flips the switch back, and on success it shows a toast
 * that names the new state. The handler holds the activity through a weak reference and ignores
 * messages once the activity is gone.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.widget.SwitchView;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.authority.AuthorityManager;
import com.smarthome.service.service.authority.ExecutableAuthority;
import com.smarthome.service.service.authority.PresentAuthority;
import com.smarthome.service.service.result.ModifyOnOffPromptResult;
import com.smarthome.service.service.result.ModifyRemoteConnectPromptResult;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

@ContentView(R.layout.activity_prompt_tone)
public class PromptToneActivity extends TitleViewActivity {

    /**
     * Handler message codes, three per switch: no permission, success and failure.
     */
    private static final int MODIFY_REMOTE_CONNECT_PROMTP_NO_AUTHORITY = 1000;
    private static final int MODIFY_REMOTE_CONNECT_PROMTP_SUCCESS = 1001;
    private static final int MODIFY_REMOTE_CONNECT_PROMTP_FAILED = 1002;
    private static final int MODIFY_ON_OFF_PROMTP_NO_AUTHORITY = 1003;
    private static final int MODIFY_ON_OFF_PROMTP_SUCCESS = 1004;
    private static final int MODIFY_ON_OFF_PROMTP_FAILED = 1005;

    @ViewInject(R.id.remote_connect_prompt_layout)
    private LinearLayout remoteConnectPromptLayout;

    @ViewInject(R.id.switch_setting_remote_connect)
    private SwitchView remoteConnect;
    @ViewInject(R.id.switch_setting_on_off)
    private SwitchView onOff;

    /**
     * Index 0 is the on/off prompt and index 1 is the remote-connection prompt, so the array needs
     * at least two entries.
     */
    private boolean[] promptList;

    private static class MyHandler extends Handler {

        /**
         * A weak reference lets the activity be collected while delayed messages are still queued;
         * messages that arrive after that are dropped.
         */
        private final WeakReference<PromptToneActivity> mainActivityReference;

        public MyHandler(PromptToneActivity activity) {
            this.mainActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PromptToneActivity curActivity = this.mainActivityReference.get();
            if (curActivity != null) {
                switch (msg.what) {
                    case MODIFY_REMOTE_CONNECT_PROMTP_NO_AUTHORITY: {
                        // The switch has already moved when the listener fired, so inverting its
                        // current state restores what it showed before the toggle.
                        curActivity.remoteConnect.setSwitchStatus(!curActivity.remoteConnect.getSwitchStatus());
                    }
                    break;
                    case MODIFY_REMOTE_CONNECT_PROMTP_SUCCESS: {
                        curActivity.modifyRemoteConnectPromtpSuccess();
                    }
                    break;
                    case MODIFY_REMOTE_CONNECT_PROMTP_FAILED: {
                        curActivity.remoteConnect.setSwitchStatus(!curActivity.remoteConnect.getSwitchStatus());
                        // A failed request reverts the switch the same way as missing permission,
                        // and also tells the user.
                        curActivity.showToast(curActivity.getResources().getString(R.string.modify_failed_hint));
                    }
                    break;
                    case MODIFY_ON_OFF_PROMTP_NO_AUTHORITY: {
                        curActivity.onOff.setSwitchStatus(!curActivity.onOff.getSwitchStatus());
                    }
                    break;
                    case MODIFY_ON_OFF_PROMTP_SUCCESS: {
                        curActivity.modifyOnOffPromtpSuccess();
                    }
                    break;
                    case MODIFY_ON_OFF_PROMTP_FAILED: {
                        curActivity.onOff.setSwitchStatus(!curActivity.onOff.getSwitchStatus());
                        curActivity.showToast(curActivity.getResources().getString(R.string.modify_failed_hint));
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Created during construction on the main thread, so every message is handled there even when
     * a Service callback posts it from elsewhere.
     */
    private MyHandler myHandler = new MyHandler(this);

    @Override
    public void init() {
        // Without the array the screen cannot show the current settings, so it reports an error
        // and closes.
        promptList = getIntent().getBooleanArrayExtra("promptList");
        if (promptList == null) {
            showToast(getResources().getString(R.string.unknow_error));
            finish();
        } else {
            initTileBar();
            initView();
        }
    }

    private void initTileBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.prompt_tone_manager));
    }

    private void initView() {
        // Permission only decides whether the remote-connection row is shown; its switch is still
        // set up either way.
        PresentAuthority addressAuth = AuthorityManager.getInstance().canShowRemoteConnectPrompt();
        remoteConnectPromptLayout.setVisibility(addressAuth.isVisible() ? View.VISIBLE : View.GONE);
        remoteConnect.setSwitchStatus(promptList[1]);
        remoteConnect.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {

            @Override
            public void onSwitchChanged(boolean open) {
                setRemoteConnectPrompt(open);
            }
        });
        onOff.setSwitchStatus(promptList[0]);
        onOff.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {

            @Override
            public void onSwitchChanged(boolean open) {
                setOnOffPrompt(open);
            }
        });
    }

    private void modifyRemoteConnectPromtpSuccess() {
        // Reads the switch as it is when the delayed message runs, so the toast names the state
        // shown on screen.
        if (remoteConnect.getSwitchStatus()) {
            showToast(getResources().getString(R.string.rec_remote_connect_prompt_open));
        } else {
            showToast(getResources().getString(R.string.rec_remote_connect_prompt_closed));
        }
    }

    private void modifyOnOffPromtpSuccess() {
        if (onOff.getSwitchStatus()) {
            showToast(getResources().getString(R.string.rec_on_off_prompt_open));
        } else {
            showToast(getResources().getString(R.string.rec_on_off_prompt_closed));
        }
    }

    protected void setRemoteConnectPrompt(boolean open) {
        ExecutableAuthority authority = AuthorityManager.getInstance().canModifyRemoteConnectPrompt();
        // A null authority is treated as no permission; an error message is shown only when there
        // is an authority to supply one.
        if (authority == null || !authority.isExecutable()) {
            if (authority != null) {
                ToastUtils.showToast(authority.getErrorMessage());
            }
            // Delayed by one second like the service outcomes, so the switch is visibly flipped
            // back after the toggle.
            this.myHandler.sendEmptyMessageDelayed(MODIFY_REMOTE_CONNECT_PROMTP_NO_AUTHORITY, 1000);
        } else {
            // Logs an analytics event before sending the request.
            MobclickAgent.onEvent(this, "ModifyRemoteVoice");
            Service.getInstance().modifyRemoteConnectPrompt(open, new ServiceResultProcessor() {

                @Override
                public void process(ServiceResult serviceResult) {
                    ModifyRemoteConnectPromptResult result = (ModifyRemoteConnectPromptResult) serviceResult;
                    // Only a result of 0 counts as success; any other value reverts the switch.
                    if (result.getResult() == 0) {
                        PromptToneActivity.this.myHandler.sendEmptyMessageDelayed(MODIFY_REMOTE_CONNECT_PROMTP_SUCCESS, 1000);
                    } else {
                        PromptToneActivity.this.myHandler.sendEmptyMessageDelayed(MODIFY_REMOTE_CONNECT_PROMTP_FAILED, 1000);
                    }
                }
            });
        }
    }

    /**
     * Same flow as setRemoteConnectPrompt, using the on/off permission, service call and message
     * codes.
     */
    private void setOnOffPrompt(boolean open) {
        ExecutableAuthority authority = AuthorityManager.getInstance().canModifyOnOffPrompt();
        if (authority == null || !authority.isExecutable()) {
            if (authority != null) {
                ToastUtils.showToast(authority.getErrorMessage());
            }
            this.myHandler.sendEmptyMessageDelayed(MODIFY_ON_OFF_PROMTP_NO_AUTHORITY, 1000);
        } else {
            MobclickAgent.onEvent(this, "ModifyOnOffPrompt");
            Service.getInstance().modifyOnOffPrompt(open, new ServiceResultProcessor() {

                @Override
                public void process(ServiceResult serviceResult) {
                    ModifyOnOffPromptResult result = (ModifyOnOffPromptResult) serviceResult;
                    // A result of 0 means success; any other value makes the handler revert the
                    // on/off switch and show the failure toast.
                    if (result.getResult() == 0) {
                        PromptToneActivity.this.myHandler.sendEmptyMessageDelayed(MODIFY_ON_OFF_PROMTP_SUCCESS, 1000);
                    } else {
                        PromptToneActivity.this.myHandler.sendEmptyMessageDelayed(MODIFY_ON_OFF_PROMTP_FAILED, 1000);

                    }
                }
            });
        }
    }
}
