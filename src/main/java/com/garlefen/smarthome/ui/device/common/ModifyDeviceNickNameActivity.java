/*
 * Lets the user rename a terminal and sends the new name to the service. The serial number and
 * current nickname come from the intent extras, and the edit box is prefilled from them or from
 * the selected terminal. The name is checked for length before ModifyTermNickName is called. The
 * reply arrives in a callback that posts every UI change through runOnUiThread. The isBind flag
 * decides whether leaving by the title back button or the hardware back key opens MainActivity
 * before this screen finishes.
 */
package com.garlefen.smarthome.ui.device.common;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.main.MainActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.result.ModifyTermNickNameResult;
import com.smarthome.service.util.Logger;

@ContentView(R.layout.activity_modify_term_nick_name)
public class ModifyDeviceNickNameActivity extends TitleViewActivity {

    @ViewInject(R.id.main_edit_view)
    private EditText editText;
    /**
     * Serial number sent with the rename request; it stays null unless both extras are present,
     * and modifyNickname then falls back to APPSPManager.getDeviceSNTag().
     */
    private String sn;
    /**
     * Prefill text for the edit box; when null, initView uses the selected terminal's device name
     * instead.
     */
    private String nickname;
    /**
     * Starts as true and is overwritten in initView from the "isBind" extra, which also defaults
     * to true when absent.
     */
    private boolean isBind=true;//是否绑定终端，是则返回时跳到主界面

    @Override
    public void init() {
        super.init();
        // initIntent must run first, because initView reads nickname to choose the prefill text.
        initIntent();
        initView();
    }

    private void initIntent() {
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                // Both keys are required together; with only one present, neither field is set and
                // both stay null.
                if (getIntent().getExtras().containsKey("nickname") && getIntent().getExtras().containsKey("sn")) {
                    nickname = getIntent().getExtras().getString("nickname");
                    sn = getIntent().getExtras().getString("sn");
                }
            }
        }
    }

    private void initView() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.modify_device_nick_name));
        setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isBind is read when the click happens, so the assignment made after this
                // listener is registered still takes effect.
                if(isBind){
                    startActivity(new Intent(ModifyDeviceNickNameActivity.this, MainActivity.class));
                }
                finish();
            }
        });
        isBind=getIntent().getBooleanExtra("isBind",true);


        // With no selected terminal, the box is left unfilled even when a nickname extra was
        // supplied.
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            editText.setText(nickname == null ? Service.getInstance().getTermManager().getSelectedTerminal().getDeviceName() : nickname);
        }
        // Puts the cursor after the prefilled text, or at 0 when the box is empty.
        editText.setSelection(editText.getText().toString().length());
    }

    @OnClick({R.id.main_button})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_button:
                modifyNickname();
                break;
        }
    }

    private void modifyNickname() {
        String nickName = editText.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            showToast(getResources().getString(R.string.modify_nickname_error));
        } else if (nickName.length() > 20) {
            showToast(getResources().getString(R.string.modify_nickname_toolong));
        } else {
            // The serial from the intent wins, and the one stored through APPSPManager is used
            // only when it is null.
            Service.getInstance().ModifyTermNickName(sn == null ? APPSPManager.getDeviceSNTag() : sn, nickName, new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    // The cast assumes the service always answers this request with a
                    // ModifyTermNickNameResult.
                    ModifyTermNickNameResult result = (ModifyTermNickNameResult) serviceResult;
                    switch (result.getResultCode()) {
                        // Only codes 0, 1 and 2 produce feedback; any other code matches no case
                        // and nothing is shown.
                        case 0:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(getResources().getString(R.string.modify_success));
                                    Logger.error(getResources().getString(R.string.modify_success));
                                    // Success finishes straight back to the previous screen
                                    // without opening MainActivity, even when isBind is true.
                                    finish();
                                }
                            });

                            break;
                        case 1:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(getResources().getString(R.string.term_inexistence_hint));
                                }
                            });
                            break;
                        case 2:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(getResources().getString(R.string.term_type_unbind));
                                }
                            });
                            break;
                    }
                }
            });
        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half of the back press is handled, so one press triggers navigation
        // only once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isFinishing()) {
                // Consumes back presses that arrive while finishing, so MainActivity is not
                // started a second time.
                return true;
            } else {
                if (isBind) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    return true;
                }
            }
        }
        // Reached when isBind is false or for other keys, giving the default back behaviour.
        return super.dispatchKeyEvent(event);
    }
}
