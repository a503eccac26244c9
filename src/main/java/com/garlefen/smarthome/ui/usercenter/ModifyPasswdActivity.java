/*
 * Changes the user's password in two stages: local checks on the three fields, then a service
 * request whose result code decides the outcome. The callback only posts a message code.
 * MyHandler, on the main thread, turns that code into a toast or, on success, calls modifySuccess.
 * modifySuccess opens the login screen, logs out of the server, deletes the stored current user
 * and finishes this screen. init only sets up the title bar.
 */
package com.garlefen.smarthome.ui.usercenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.login.LoginActivity;
import com.garlefen.smarthome.utils.common.StringUtil;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.param.ModifyPasswordParam;
import com.smarthome.service.service.result.ModifyPasswordResult;

import java.lang.ref.WeakReference;

/**
 * 修改个人密码页面 
 */
@ContentView(R.layout.activity_modify_user_passwd)
public class ModifyPasswdActivity extends TitleViewActivity {
    /**
     * What codes for MyHandler; each server outcome maps to exactly one of them.
     */
    private final static int MODIFY_PASSWORD_SUCCESS    = 1000;
    private final static int MODIFY_PASSWORD_FAILED     = 1001;
    private final static int MODIFY_PASSWORD_WRONG      = 1002;
    @ViewInject(R.id.et_passwd_old)
    private EditText oldPassword;
    @ViewInject(R.id.et_passwd_new)
    private EditText newPassword;
    @ViewInject(R.id.et_passwd_again)
    private EditText newPasswordAgain;
    @ViewInject(R.id.complete)
    private Button complete;

    private MyHandler myHandler = new MyHandler(this);

    /**
     * 点击事件的设置
     * @param view
     */
    @OnClick(R.id.complete)
    private void onClick(View view) {
        switch (view.getId()) {
        case R.id.complete:
            modifyPassowrd();
            break;

        default:
            break;
        }
    }

    /**
     * 修改密码成功后，清空用户数据，退出到登陆页面
     */
    private void modifySuccess(){
        // The login screen is started before logout and user deletion, and finish comes last, so
        // this screen is closed behind the login screen.
        ToastUtils.showToast(getResources().getString(R.string.modify_success));
        Intent intent = new Intent(this,LoginActivity.class);
        startActivity(intent);
        Service.getInstance().logoutServer();
        // Drops the current user through the user data manager after the server logout.
        Service.getInstance().getUserDataManager().delCurrentUser();
        this.finish();
    }

    @Override
    public void init() {
        initTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.modify_password_hint));
    }

    /**
     * 修改密码 
     */
    protected void modifyPassowrd() {
        // Each field is checked in turn with StringUtil.isPasswd. The first one that fails ends
        // the method, and no request is sent.
        if (!StringUtil.isPasswd(oldPassword.getText().toString(), true)) {
            return;
        } else if (!StringUtil.isPasswd(newPassword.getText().toString(), true)) {
            return;
        } else if (!StringUtil.isPasswd(newPasswordAgain.getText().toString(), true)) {
            return;
        } else {
            String passwd_new = newPassword.getText().toString();
            String passwd_again = newPasswordAgain.getText().toString();
            // Example: if the new and repeated passwords both pass the format check but read
            // "abc123" and "abc124", the mismatch toast shows and nothing is sent.
            if(!TextUtils.equals(passwd_new, passwd_again)){
                ToastUtils.showToast(getResources().getString(R.string.password_disaffinity_hint));
                return;
            }
        }

        // Only the old and new passwords go into the request; the repeat field serves just for the
        // match check.
        ModifyPasswordParam modifyPasswordParam = new ModifyPasswordParam(true);
        modifyPasswordParam.setOldPassword(oldPassword.getText().toString());
        modifyPasswordParam.setNewPassword(newPassword.getText().toString());
        Service.getInstance().modifyPassword(modifyPasswordParam, new ServiceResultProcessor(){
            @Override
            public void process(ServiceResult serviceResult) {
                ModifyPasswordResult modifyPasswordResult = (ModifyPasswordResult) serviceResult;
                // 20: success, 21: wrong old password
                if (modifyPasswordResult.getResult() == 20) {
                    // Example: result 21 becomes MODIFY_PASSWORD_WRONG, and the handler shows the
                    // old-password hint. Any code other than 20 or 21 is treated as a generic
                    // failure.
                    sendMessage(MODIFY_PASSWORD_SUCCESS);
                } else if(modifyPasswordResult.getResult() == 21){
                    sendMessage(MODIFY_PASSWORD_WRONG);
                } else {
                    sendMessage(MODIFY_PASSWORD_FAILED);
                }
            }
        });
    }

    /**
     * Hands the outcome to myHandler so the UI work runs on its thread instead of inside the
     * service callback.
     */
    private void sendMessage(int what){
        Message msg = myHandler.obtainMessage();
        msg.what = what;
        msg.sendToTarget();
    }

    /**
     * Static and holding only a weak reference, so pending messages do not keep a closed activity
     * alive; a collected activity makes the message a no-op.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ModifyPasswdActivity> mainActivityReference;

        public MyHandler(ModifyPasswdActivity activity) {
            mainActivityReference = new WeakReference<ModifyPasswdActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ModifyPasswdActivity curActivity = mainActivityReference.get();
            if (curActivity == null) {
                return;
            }
            switch (msg.what) {
            case MODIFY_PASSWORD_SUCCESS:
                // Only success leaves the screen; both failure toasts keep the fields open for
                // another try.
                curActivity.modifySuccess();
                break;
            case MODIFY_PASSWORD_FAILED:
                curActivity.showToast(curActivity.getResources().getString(R.string.modify_failed));
                break;
            case MODIFY_PASSWORD_WRONG:
                curActivity.showToast(curActivity.getResources().getString(R.string.old_password_wrong_hint));
                break;
            }
        }
    }
}
