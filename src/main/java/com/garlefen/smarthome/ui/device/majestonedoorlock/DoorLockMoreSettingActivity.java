/*
 * Settings screen for a door lock. On each resume it requests the lock info and shows the device
 * name and firmware version, its rows open the lock's management screens, and turning off the
 * message-push switch asks for confirmation. The service callback and the switch listener both
 * post to messageHandler, which opens the dialog or updates the text. Cancelling the dialog flips
 * the switch back on; that change reaches the listener with isChecked true, which posts nothing,
 * so no second dialog opens.
 */
package com.garlefen.smarthome.ui.device.majestonedoorlock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.widget.SwitchButton;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.DoorLockInfoData;
import com.smarthome.service.service.result.GeneralHttpResult;

@ContentView(R.layout.activity_door_lock_more_setting)
public class DoorLockMoreSettingActivity extends TitleViewActivity {

    @ViewInject(R.id.switch_btn_message_push)
    private SwitchButton messagePushBtn;
    @ViewInject(R.id.text_device_name)
    private TextView deviceNameTextView;
    @ViewInject(R.id.text_firmware_version)
    private TextView firmwareVersionTextView;

    //消息处理常量
    private MessageHandler messageHandler;
    /**
     * Message codes: the first comes from the switch listener, the second from the lock-info
     * callback.
     */
    private final int MESSAGE_PUSH_CLOSE = 2001;
    private final int REFRESH_DOOR_LOCK_INFO = 2000;

    @Override
    public void init() {
        super.init();
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.door_lock_more_setting));
    }

    private void initView() {
        // Created once in initView, before the listener or the onResume request can post to it.
        if (messageHandler == null)
            messageHandler = new MessageHandler(getApplicationContext());
        messagePushBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                switch (view.getId()) {
                    case R.id.switch_btn_message_push:
                        // Only switching off posts a message; switching on does nothing here.
                        if (!isChecked) {
                            Message message = new Message();
                            message.what = MESSAGE_PUSH_CLOSE;
                            messageHandler.sendMessage(message);
                        }
                        break;
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The request runs on every resume, so changes made in screens opened from here, such as
        // the device name, show up on return.
        getDoorLockStatus();
    }

    //获取门锁锁的信息
    private void getDoorLockStatus() {
        // Only a GeneralHttpResult whose data is DoorLockInfoData is forwarded; any other reply
        // leaves the displayed values unchanged.
        Service.getInstance().getDoorLockInfo(APPSPManager.getDeviceSNTag(), "MajeStone", null, new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                if (serviceResult != null && serviceResult instanceof GeneralHttpResult) {
                    GeneralHttpResult httpResult = (GeneralHttpResult) serviceResult;
                    if (httpResult.getGeneralHttpData() != null) {
                        if (httpResult.getGeneralHttpData() instanceof DoorLockInfoData) {
                            DoorLockInfoData lockInfoData = (DoorLockInfoData) httpResult.getGeneralHttpData();
                            Message message = new Message();
                            message.what = REFRESH_DOOR_LOCK_INFO;
                            message.obj = lockInfoData;
                            messageHandler.sendMessage(message);
                        }
                    }
                }
            }
        });
    }

    @OnClick({R.id.layout_tel_alert, R.id.layout_fingerprint_manage, R.id.layout_pwd_manage, R.id.layout_card_manage, R.id.layout_device_name, R.id.layout_check_log, R.id.btn_delete})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_tel_alert:
                startActivity(new Intent(this, DoorLockTelAlertActivity.class));
                break;
            case R.id.layout_fingerprint_manage:
                startActivity(new Intent(this, DoorLockFingerPrintManageActivity.class));
                break;
            case R.id.layout_pwd_manage:
                startActivity(new Intent(DoorLockMoreSettingActivity.this, DoorLockPwdManageActivity.class));
                break;
            case R.id.layout_card_manage:
                startActivity(new Intent(this, DoorLockCardManageActivity.class));
                break;
            case R.id.layout_device_name:
                // Passes the name currently shown as the "name" extra; before the first refresh
                // this is whatever text the layout holds.
                startActivity(new Intent(this, DoorLockDeviceNameActivity.class).putExtra("name",deviceNameTextView.getText().toString()));
                break;
            case R.id.layout_check_log:
                startActivity(new Intent(this, DoorLockUserLogActivity.class));
                break;
            case R.id.btn_delete:
                ToastUtils.showToast("btn_delete");
                break;
        }
    }


    //关闭消息推送
    private void closeMessagePush() {
        // Affirm only dismisses the dialog and leaves the switch off; cancel dismisses it and
        // toggles the switch back on.
        AlertTool.warn(this, getResources().getString(R.string.door_lock_close_message_push_title), getResources().getString(R.string.door_lock_close_message_push_hint), getResources().getString(R.string.affirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertTool.dismiss();
            }
        }, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertTool.dismiss();
                messagePushBtn.toggle();
            }
        });
    }

    class MessageHandler extends Handler {

        private Context context;

        MessageHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MESSAGE_PUSH_CLOSE:
                    closeMessagePush();
                    break;
                case REFRESH_DOOR_LOCK_INFO:
                    // obj is an Object, so its type is checked again before the cast.
                    if (msg != null && msg.obj instanceof DoorLockInfoData) {
                        DoorLockInfoData data = (DoorLockInfoData) msg.obj;
                        refreshDoorLockInfo(data);
                    }
                    break;
            }
        }
    }

    //刷新门锁的信息
    private void refreshDoorLockInfo(DoorLockInfoData data) {
        // Null fields are skipped, which keeps the previous text instead of clearing it.
        if (data != null) {
            if (data.getDeviceName() != null) {
                deviceNameTextView.setText(data.getDeviceName());
            }
            if (data.getZigbeeVer() != null) {
                firmwareVersionTextView.setText(data.getZigbeeVer());
            }
        }
    }
}
