/*
 * Collects a suggestion or complaint as free text and submits it to the service together with the
 * user's phone. The radio group keeps type in step with the checked button. The phone field shows
 * the user name from the current user data when there is one. On submit, empty or whitespace-only
 * text stops with a toast. Otherwise the response id picks one of five toasts, each posted to the
 * UI thread and followed by finish. Any other id or result type leaves the screen open with no
 * message.
 */
package com.garlefen.smarthome.ui.usercenter;

import android.support.annotation.IdRes;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.smarthome.service.service.param.OpinionParam;
import com.smarthome.service.service.result.OpinionResult;

/**
 * 描述: 意见反馈
 */
@ContentView(R.layout.activity_feed_back)
public class FeedBackActivity extends TitleViewActivity {

    /**
     * The value is sent as-is in OpinionParam, and the radio group listener is the only code that
     * changes it.
     */
    private byte type = 2; //1-投诉   2-建议
    @ViewInject(R.id.radiogroup)
    private RadioGroup radiogroup;
    @ViewInject(R.id.suggest)
    private RadioButton suggest;
    @ViewInject(R.id.complaint)
    private RadioButton complaint;
    @ViewInject(R.id.teltext)
    private TextView tel;
    @ViewInject(R.id.content)
    private TextView content;
    @ViewInject(R.id.commit)
    private Button commit;

    @Override
    public void init() {
        super.init();
        initTitleView();
        setCenterViewContent(getResources().getString(R.string.suggestion_box));
        initLeftBackView(null);
        // This runs before initListener registers the listener, so type is not changed here and
        // keeps its initial 2.
        suggest.setChecked(true);
        // Without user data, the tel field keeps its layout text, and submit sends that text
        // instead.
        if(Service.getInstance().getUserData() != null){
            tel.setText(Service.getInstance().getUserData().getUserName());
        }
        initData();
        initListener();
    }

    private void initData() {
    }

    private void initListener() {
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Ids are compared against the injected buttons; any other checked id leaves type
                // unchanged.
                if(checkedId==suggest.getId()){
                    type = 2;
                }else if(checkedId==complaint.getId()){
                    type = 1;
                }
            }
        });
    }

    @OnClick({R.id.commit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit:
                submit();
                break;
        }
    }

    private void submit(){
        // trim() makes whitespace-only text count as empty, but the untrimmed text is what gets
        // sent.
        if(content.getText().toString().trim().isEmpty()){
            // This is called from a click, so it already runs on the UI thread and the Runnable
            // executes at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(getResources().getString(R.string.please_input_content));
                }
            });
        }else{
            OpinionParam opinionParam = new OpinionParam();
            // The phone is read again from the user data when it exists, otherwise from the tel field.
            opinionParam.setOpinionPhone(Service.getInstance().getUserData() != null
                    ? Service.getInstance().getUserData().getUserName() : tel.getText().toString());
            opinionParam.setOpinionContent(content.getText().toString());
            opinionParam.setOpinionType(type);
            Service.getInstance().submitOpinion(opinionParam, new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    // Other result types, a null result or a missing OpinionRsp show nothing and
                    // keep the screen open.
                    if(serviceResult instanceof OpinionResult){
                        OpinionResult result = (OpinionResult) serviceResult;
                        if(result!= null && result.getOpinionRsp() != null){
                            // getRspId is cast to int for the switch. 0 is success and 1 to 4 map
                            // to the feedback_error1 to feedback_error4 texts. Each of these
                            // closes the screen, the errors included.
                            switch ((int)result.getOpinionRsp().getRspId()){
                                case 0://成功
                                    // The processor may run off the UI thread, so the toast and
                                    // finish are posted to it.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showToast(getResources().getString(R.string.commit_success));
                                            finish();
                                        }
                                    });
                                    break;
                                case 1:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showToast(getResources().getString(R.string.feedback_error1));
                                            finish();
                                        }
                                    });
                                    break;
                                case 2:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showToast(getResources().getString(R.string.feedback_error2));
                                            finish();
                                        }
                                    });
                                    break;
                                case 3:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showToast(getResources().getString(R.string.feedback_error3));
                                            finish();
                                        }
                                    });
                                    break;
                                case 4:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showToast(getResources().getString(R.string.feedback_error4));
                                            finish();
                                        }
                                    });
                                    break;
                            }
                        }
                    }
                }
            });
        }
    }

}
