/*
 * Lets the user change their nickname. The field is prefilled from the service's cached user data,
 * and its text watcher enables the title bar's right view only while the field holds text.
 * Pressing the complete view sends the text to the service. The callback maps the result code to a
 * handler message, and MyHandler either shows a success toast and closes the screen or shows a
 * failure toast and leaves it open.
 */
package com.garlefen.smarthome.ui.usercenter;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.smarthome.service.service.param.ModifyNicknameParam;
import com.smarthome.service.service.result.ModifyNicknameResult;

import java.lang.ref.WeakReference;

@ContentView(R.layout.activity_modify_nick_name)
public class ModifyNickNameActivity extends TitleViewActivity {
    /**
     * Message what codes, read only by this activity's MyHandler.
     */
    private final static int MODIFY_NICKNAME_SUCCESS = 1000;
    private final static int MODIFY_NICKNAME_FAILED  = 1001;
    @ViewInject(R.id.et_nickname)
    private EditText nickName;

    /**
     * Created together with the activity, so it is bound to the main thread's looper and handles
     * results there.
     */
    private MyHandler myHandler = new MyHandler(this);

    public void init() {
        super.init();
        initTitleBar();
        initEditText();
        initUserData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化EditText 
     */
    private void initEditText() {
        nickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: deleting the last character leaves length 0 and disables the right
                // view; typing one character enables it again.
                if (s.length() > 0) {
                    setRightViewEnable(true);
                } else {
                    setRightViewEnable(false);
                }
            }
        });
    }

    /**
     * 初始化个人数据 
     */
    private void initUserData() {
        // Prefills only when user data exists and its nickname is non-empty; otherwise the field
        // keeps its layout default.
        if (Service.getInstance().getUserData() != null && !StringUtil.isEmpty(Service.getInstance().getUserData().getNickname())) {
            // Because initEditText runs before this, setting the text fires the watcher, so a
            // prefilled nickname enables the right view from the start.
            nickName.setText(Service.getInstance().getUserData().getNickname());
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.modify_nickname_hint));
    }

    /**
     * 点击事件的设置
     * @param view
     */
    @OnClick(R.id.complete)
    private void onClick(View view) {
        switch (view.getId()) {
        case R.id.complete:
            modifyNickName();
            break;

        default:
            break;
        }
    }

    /**
     * 修改昵称事件
     */
    private void modifyNickName() {
        // An empty field does not stop the request: the text is set to empty again and then sent
        // as the nickname.
        if (TextUtils.isEmpty(nickName.getText().toString())) {
            nickName.setText("");
        }

        ModifyNicknameParam modifyNicknameParam = new ModifyNicknameParam();
        modifyNicknameParam.setNickname(nickName.getText().toString());
        Service.getInstance().modifyNickname(modifyNicknameParam,new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                ModifyNicknameResult modifyNicknameResult = (ModifyNicknameResult) serviceResult;
                // Any nonzero result counts as failure; only 0 is treated as success.
                if (modifyNicknameResult.getResult() != 0) {
                    sendMessge(MODIFY_NICKNAME_FAILED);
                }else{
                    sendMessge(MODIFY_NICKNAME_SUCCESS);
                }
            }
        });
    }

    /**
     * Posts the code to myHandler so that the toast and finish run on its thread instead of inside
     * the service callback.
     */
    private void sendMessge(int what){
        Message msg = myHandler.obtainMessage();
        msg.what = what;
        msg.sendToTarget();
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a closed activity
     * alive; if the activity has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ModifyNickNameActivity> mainActivityReference;

        public MyHandler(ModifyNickNameActivity activity) {
            mainActivityReference = new WeakReference<ModifyNickNameActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ModifyNickNameActivity curActivity = mainActivityReference.get();
            if (curActivity == null) {
                return;
            }
            switch (msg.what) {
            case MODIFY_NICKNAME_SUCCESS:
                // On success the screen closes; on failure it stays open so the user can try
                // again.
                curActivity.showToast(curActivity.getResources().getString(R.string.modify_success));
                curActivity.finish();
                break;
            case MODIFY_NICKNAME_FAILED:
                curActivity.showToast(curActivity.getResources().getString(R.string.modify_failed));
                break;
            }
        }
    }
}
