/*
 * Lets the user set a new Wi-Fi password on the device after entering it twice. Pressing complete
 * validates both fields, closes the keyboard and sends a ModifyWifiPasswordParam through the
 * Service singleton. The callback maps the numeric result to MODIFY_SUCCESS or MODIFY_FAILED and
 * posts it to myHandler. The handler then shows either a confirmation dialog that leads to
 * IeyelfCenterActivity or a failure toast, which leaves the form open for another try.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.CommonUtils;
import com.garlefen.smarthome.utils.common.StringUtil;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.param.ModifyWifiPasswordParam;
import com.smarthome.service.service.result.ModifyWifiPasswordResult;

import java.lang.ref.WeakReference;

@ContentView(R.layout.activity_modify_wifi_passwd)
public class ModifyWIFIPasswdActivity extends TitleViewActivity {

    @ViewInject(R.id.et_passwd_new)
    private EditText newPassword;
    @ViewInject(R.id.et_passwd_again)
    private EditText newPasswordAgain;
    @ViewInject(R.id.complete)
    private Button complete;
    private MyHandler myHandler = new MyHandler(this);
    
    /**
     * These are the message codes passed from the service callback to MyHandler; MyHandler ignores
     * any other code.
     */
    private static final int MODIFY_SUCCESS = 1000;
    private static final int MODIFY_FAILED = 1001;
    
    /**
     * A static handler that holds the activity only weakly. A reply that arrives after the
     * activity has been collected is dropped rather than keeping the activity alive.
     */
    private static class MyHandler extends Handler {
        
        private final WeakReference<ModifyWIFIPasswdActivity> mainActivityReference;
        
        public MyHandler(ModifyWIFIPasswdActivity mainActivity) {
            mainActivityReference = new WeakReference<ModifyWIFIPasswdActivity>(mainActivity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            ModifyWIFIPasswdActivity curActivity = mainActivityReference.get();
            if (null != curActivity) {
                switch (msg.what) {
                case MODIFY_SUCCESS:
                    curActivity.modifySuccess();
                    break;
                case MODIFY_FAILED:
                    curActivity.showToast(curActivity.getResources().getString(R.string.modify_failed));
                    break;
                default:
                    break;
                }
            }
        }
    }

	@Override
	public void init() {
        initTitleBar();
    }

    /**
     * The dialog's confirm button starts IeyelfCenterActivity and finishes this screen, so the
     * user leaves only after acknowledging the change. The dialog is built with the application
     * context rather than with this activity.
     */
    private void modifySuccess() {
        AlertTool.warn(getApplicationContext(), getResources().getString(R.string.warning_hint), 
                getResources().getString(R.string.modify_wifi_password_success), 
                getResources().getString(R.string.ensure_hint), 
                new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(ModifyWIFIPasswdActivity.this, IeyelfCenterActivity.class);
                startActivity(intent);
                finish();
            }
        }, null, null);
        
    }
	
	@OnClick({R.id.complete})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.complete:
			modifyWiFiPassword();
			break;
        default:
            break;
		}
	}

    /**
     * 标题栏初始化
     */
    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.modify_password_hint));
    }

    /**
     * 修改wifi密码
     */
    protected void modifyWiFiPassword() {
        String passwd_new = newPassword.getText().toString();
        String passwd_again = newPasswordAgain.getText().toString();
        // Both entries must pass StringUtil.isWifiPassword before they are compared. If either
        // fails, the method returns with no further action here, and only a mismatch between two
        // valid entries shows the mismatch toast.
        if (!StringUtil.isWifiPassword(passwd_new, true) || !StringUtil.isWifiPassword(passwd_again, true)) {
            return;
        } else if (!passwd_new.equals(passwd_again)) {
            ToastUtils.showToast(getResources().getString(R.string.password_disaffinity_hint));
            return;
        }
        
        // Either field may hold focus, so the keyboard is closed for each before the request goes
        // out.
        CommonUtils.closeKeyboard(getApplicationContext(), newPassword);
        CommonUtils.closeKeyboard(getApplicationContext(), newPasswordAgain);
        
        ModifyWifiPasswordParam modifyPasswordParam = new ModifyWifiPasswordParam();
        // The password is read again from the first field; after the equality check it equals
        // passwd_new.
        modifyPasswordParam.setPassword(newPassword.getText().toString());
        Service.getInstance().modifyWifiPassword(modifyPasswordParam, new ServiceResultProcessor() {
            
            @Override
            public void process(ServiceResult serviceResult) {
                ModifyWifiPasswordResult modifyPasswordResult = (ModifyWifiPasswordResult)serviceResult;
                // A result of 0 means success, and every other value is treated as failure.
                if (modifyPasswordResult.getResult() == 0) {
                    myHandler.sendEmptyMessage(MODIFY_SUCCESS);
                } else {
                    myHandler.sendEmptyMessage(MODIFY_FAILED);
                }
            }
        });
    }
}
