/*
 * Lets the user pick male, female or secret, marking the current choice on entry. Each option's
 * click sends that Sex to the service at once. The callback picks a success or failure text and
 * posts it with a code to myHandler, which shows the text as a toast and finishes the screen only
 * on success.
 */
package com.garlefen.smarthome.ui.usercenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.param.ModifySexParam;
import com.smarthome.service.service.result.ModifySexResult;
import com.smarthome.service.service.user.Sex;

/**
 * 性别设置 
 */
@ContentView(R.layout.activity_modify_sex)
public class ModifySexActivity extends TitleViewActivity {
    /**
     * What codes for myHandler; the toast text travels separately in msg.obj.
     */
    private final static int MODIFY_SEX_SUCCESS = 1000;
    private final static int MODIFY_SEX_FAILED  = 1001;
    @ViewInject(R.id.male)
    private TextView sexMale;
    @ViewInject(R.id.female)
    private TextView sexFemale;
    @ViewInject(R.id.secret)
    private TextView sexSecret;

    /**
     * Created with the activity, so it is bound to the main thread's looper. It reads the toast
     * text from msg.obj, which sendMessage always fills.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case MODIFY_SEX_SUCCESS:
                ToastUtils.showToast(msg.obj.toString());
                finish();
                break;
            case MODIFY_SEX_FAILED:
                ToastUtils.showToast(msg.obj.toString());
                break;
            }
        };
    };

    /**
     * A tap sends the request immediately, with no confirm step; tapping the current choice sends
     * it again.
     */
    @OnClick({R.id.male, R.id.female, R.id.secret })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.male:
            modifySex(Sex.MALE);
            break;
        case R.id.female:
            modifySex(Sex.FEMALE);
            break;
        case R.id.secret:
            modifySex(Sex.SECRET);
            break;
        }
    }

    private void modifySex(final Sex sex) {
        ModifySexParam modifySexParam = new ModifySexParam();
        modifySexParam.setSex(sex);
        Service.getInstance().modifySex(modifySexParam, new ServiceResultProcessor() {

            @Override
            public void process(ServiceResult serviceResult) {
                ModifySexResult modifySexResult = (ModifySexResult) serviceResult;
                // Only result 0 counts as success. For example, result 1 gives the modify_failed
                // text and the screen stays open.
                if (modifySexResult.getResult() != 0) {
                    sendMessage(MODIFY_SEX_FAILED, getResources().getString(R.string.modify_failed));
                } else {
                    sendMessage(MODIFY_SEX_SUCCESS, getResources().getString(R.string.modify_success));
                }
            }
        });
    }

    public void init() {
        initTitleBar();
        initUserData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 显示用户现有的性别 
     */
    private void initUserData() {
        // Clears the compound drawables of the two options that are not the current sex, so only
        // the current one keeps the drawables set in the layout. For example, FEMALE clears the
        // male and secret options.
        Sex sex = Service.getInstance().getUserData().getSex();
        switch (sex) {
        case FEMALE:
            sexMale.setCompoundDrawables(null, null, null, null);
            sexSecret.setCompoundDrawables(null, null, null, null);
            break;
        case MALE:
            sexFemale.setCompoundDrawables(null, null, null, null);
            sexSecret.setCompoundDrawables(null, null, null, null);
            break;
        case SECRET:
            sexMale.setCompoundDrawables(null, null, null, null);
            sexFemale.setCompoundDrawables(null, null, null, null);
            break;
        }
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.sex_hint));
    }

    /**
     * Attaches the toast text as obj, so handleMessage can show it without reading resources
     * itself.
     */
    private void sendMessage(int what, Object obj) {
        Message msg = myHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }
}
