/*
 * Collects a phone number, prefilled from the launching intent's "phoneNum" extra, and asks the
 * service to send a verification code to it. A click on the send button runs the phone check, then
 * the network check, then the asynchronous request. The service callback only posts SUCCESS or
 * FAILED to a handler, and the handler does the UI work. On success it opens RetrieveTwoActivity
 * and passes the same number under the same "phoneNum" key.
 */
package com.garlefen.smarthome.ui.passwordretrieve;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.utils.common.StringUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.param.GetVerifyCodeParam;
import com.smarthome.service.service.result.GetVerifyCodeResult;
import com.smarthome.service.util.Logger;
import com.smarthome.service.util.NetUtil;

import java.lang.ref.WeakReference;

@ContentView(R.layout.activity_forget_step_one)
public class RetrieveOneActivity extends TitleViewActivity {
    @ViewInject(R.id.et_input_phone)
    private EditText phoneNum;
    @ViewInject(R.id.btn_send_authcode)
    private Button nextStep;
    /**
     * Holds the activity only through a weak reference, so a callback that arrives after the
     * activity has been collected is ignored rather than touching its views.
     */
    private MyHandler myHandler = new MyHandler(this);
    private static final int SUCCESS = 1000;
    private static final int FAILED = 1001;

    @Override
    public void init() {
        initTitleBar();
        initView();
    }

    private void initView() {
        // A missing extra gives null, which setText shows as an empty field.
        phoneNum.setText(getIntent().getStringExtra("phoneNum"));
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.forget_passwd2));
    }


    @OnClick({R.id.btn_send_authcode})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_authcode:
                getAuthcode();
                break;
        }

    }

    private void getAuthcode() {
        // An invalid number ends the click here, with no network check and no request.
        if (StringUtil.isPhoneCorrect(phoneNum.getText().toString(), true)) {
            if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
                showToast(getResources().getString(R.string.check_the_network_connection));
            }else{
                getVerifyCode();
            }
        }
    }
    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        GetVerifyCodeParam param = new GetVerifyCodeParam();
        param.setPhoneNum(phoneNum.getText().toString());
        // The processor does no view work itself; it turns the result into a message for
        // myHandler, which was created with the activity and so handles it on that thread.
        Service.getInstance().getVerifyCode(param, new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                GetVerifyCodeResult result = (GetVerifyCodeResult) serviceResult;
                Logger.log(result.toString());
                // Only a result of 20 counts as sent; every other value is reported as FAILED.
                if (result.getResult() == 20) {
                    myHandler.sendEmptyMessage(SUCCESS);
                } else {
                    myHandler.sendEmptyMessage(FAILED);
                }
            }
        });
    }

    private static class MyHandler extends Handler {
        private final WeakReference<RetrieveOneActivity> mainActivityReference;

        public MyHandler(RetrieveOneActivity activity) {
            mainActivityReference = new WeakReference<RetrieveOneActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected; the message is then dropped.
            final RetrieveOneActivity curActivity = mainActivityReference.get();
            if (curActivity != null) {
                switch (msg.what) {
                    case SUCCESS:
                        // The number is read from the field when the message is handled, not when
                        // the request was made, so an edit made while waiting is what the next
                        // screen receives.
                        curActivity.startActivity(new Intent(curActivity,RetrieveTwoActivity.class)
                                .putExtra("phoneNum", curActivity.phoneNum.getText().toString()));
                        curActivity.showToast(curActivity.getResources().getString(R.string.authcode_has_send));
                        break;
                    case FAILED:
                        curActivity.showToast(curActivity.getResources().getString(R.string.authcode_send_error));
                        break;
                }
            }
        }
    }
}
