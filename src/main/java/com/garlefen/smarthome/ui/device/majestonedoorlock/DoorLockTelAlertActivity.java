/*
 * Shows two switches for the current device's door lock alerts: ecurityReminderBtn and one for
 * hijack prevention. A row leading to DoorLockSetAlertFingerPrintActivity is visible only while
 * the hijack switch is on. init reads the current flags from the service once, and the callback
 * posts open or close messages so that ViewHandler sets the switches. Toggling a switch sends only
 * that switch's flag through setDoorLockStatus, "1" for on and "2" for off, and a non-OK reply
 * shows a failure toast.
 */
package com.garlefen.smarthome.ui.device.majestonedoorlock;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.widget.SwitchButton;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.GetDoorAlertStatusData;
import com.smarthome.service.service.result.GeneralHttpResult;

@ContentView(R.layout.activity_door_lock_tel_alert)
public class DoorLockTelAlertActivity extends TitleViewActivity {

    private final String TAG = "DoorLockTelAlertActivity";
    @ViewInject(R.id.layout_set_alert_finger_print)
    private RelativeLayout setAlertFingerPrintLayout;
    @ViewInject(R.id.btn_security_reminder)
    private SwitchButton ecurityReminderBtn;
    @ViewInject(R.id.btn_hijacking_prevention_reminder)
    private SwitchButton hijackingPreventionReminderBtn;

    private ViewHandler viewHandler;
    /**
     * One listener instance serves both switches and tells them apart by view id.
     */
    private BtnOnCheckedChangeListener btnOnCheckedChangeListener;


    /**
     * 设置防止盗窃开
     */
    private final int SET_SECURITY_REMINDER_OPEN = 1001;
    /**
     * 设置防止盗窃关
     */
    private final int SET_SECURITY_REMINDER_CLOSE = 1002;
    /**
     * 设置防止胁迫开
     */
    private final int SET_HIJACKING_PREVENTION_REMINDER_OPEN = 1003;
    /**
     * 设置防止胁迫关
     */
    private final int SET_HIJACKING_PREVENTION_REMINDER_CLOSE = 1004;
    /**
     * 设置失败
     */
    private final int SET_FAILED = 1005;

    @Override
    public void init() {
        super.init();
        initTitleBar();
        initView();
        // The status fetch runs after initView, so the listener is already attached before any
        // switch is set from the reply.
        getDoorLockStatus();
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.door_lock_tel_alert));
    }

    private void initView() {
        if (viewHandler == null) {
            viewHandler = new ViewHandler();
        }
        if (btnOnCheckedChangeListener == null) {
            btnOnCheckedChangeListener = new BtnOnCheckedChangeListener();
        }
        ecurityReminderBtn.setOnCheckedChangeListener(btnOnCheckedChangeListener);
        hijackingPreventionReminderBtn.setOnCheckedChangeListener(btnOnCheckedChangeListener);
        // This runs before the status reply arrives, so the row's first visibility follows the
        // hijack switch's initial state.
        refreshBtn();
    }

    /**
     *
     * @Title: refreshBtn
     * @Description: 刷新设置警报指纹提醒开关状态
     */
    private void refreshBtn(){
        // The alert fingerprint row follows the hijack switch: checked shows it, and unchecked
        // sets it GONE so it takes no layout space.
        if(hijackingPreventionReminderBtn.isChecked()){
            setAlertFingerPrintLayout.setVisibility(View.VISIBLE);
        }else{
            setAlertFingerPrintLayout.setVisibility(View.GONE);
        }
    }

    /**
     *
     * @Title: getDoorLockStatus
     * @Description: 获取智能门锁当前状态
     */
    private void getDoorLockStatus() {
        Service.getInstance().getDoorAlertStatus(APPSPManager.getDeviceSNTag(), "MajeStone", null, new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult result) {
                if (result != null && result instanceof GeneralHttpResult) {
                    GeneralHttpResult generalHttpResult = (GeneralHttpResult) result;
                    // Only the data type is checked here, not the result code. A flag equal to "1"
                    // turns its switch on, and any other value, null included, turns it off. Each
                    // reply that passes this check posts two messages, one per switch.
                    if (generalHttpResult.getGeneralHttpData() != null && generalHttpResult.getGeneralHttpData() instanceof GetDoorAlertStatusData) {
                        GetDoorAlertStatusData generalHttpData = (GetDoorAlertStatusData) generalHttpResult.getGeneralHttpData();
                        if("1".equals(generalHttpData.getIs_steal())){
                            viewHandler.sendEmptyMessage(SET_SECURITY_REMINDER_OPEN);
                        }else{
                            viewHandler.sendEmptyMessage(SET_SECURITY_REMINDER_CLOSE);
                        }
                        if("1".equals(generalHttpData.getIs_hijack())){
                            viewHandler.sendEmptyMessage(SET_HIJACKING_PREVENTION_REMINDER_OPEN);
                        }else{
                            viewHandler.sendEmptyMessage(SET_HIJACKING_PREVENTION_REMINDER_CLOSE);
                        }
                    }
                }
            }
        });
    }

    /**
     *
     * @Title: setDoorLockStatus
     * @Description: 设置智能门锁状态
     */
    private void setDoorLockStatus(String is_steal,String is_hijack) {
        // Callers pass null for the flag they are not changing.
        Service.getInstance().setDoorALertStatus(APPSPManager.getDeviceSNTag(), is_steal,is_hijack, "MajeStone", null, new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult result) {
                if (result != null && result instanceof GeneralHttpResult) {
                    GeneralHttpResult generalHttpResult = (GeneralHttpResult) result;
                    // Only a non-OK result code gets a response, which is posting SET_FAILED.
                    // Success, a null result or one of another type leaves the screen unchanged.
                    if (generalHttpResult.getRESULT_OK() != generalHttpResult.getResultCode()) {
                        viewHandler.sendEmptyMessage(SET_FAILED);
                    }
                }
            }
        });
    }

    @OnClick({  R.id.layout_set_alert_finger_print
                })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_set_alert_finger_print:
                startActivity(new Intent(DoorLockTelAlertActivity.this, DoorLockSetAlertFingerPrintActivity.class));
                break;
        }
    }

    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SET_SECURITY_REMINDER_OPEN:
                    ecurityReminderBtn.setChecked(true);
                    break;
                case SET_SECURITY_REMINDER_CLOSE:
                    ecurityReminderBtn.setChecked(false);
                    break;
                // The hijack cases also call refreshBtn so the alert fingerprint row matches the
                // switch state received from the server.
                case SET_HIJACKING_PREVENTION_REMINDER_OPEN:
                    hijackingPreventionReminderBtn.setChecked(true);
                    refreshBtn();
                    break;
                case SET_HIJACKING_PREVENTION_REMINDER_CLOSE:
                    hijackingPreventionReminderBtn.setChecked(false);
                    refreshBtn();
                    break;
                case SET_FAILED:
                    ToastUtils.showToast(getResources().getString(R.string.modify_failed));
                    break;
            }
        }
    }

    class BtnOnCheckedChangeListener implements  SwitchButton.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.btn_security_reminder:

                    // Security switch: sends is_steal as "1" when turned on and "2" when turned
                    // off, with is_hijack null.
                    if (isChecked) {
                        setDoorLockStatus("1",null);
                    } else {
                        setDoorLockStatus("2",null);
                    }
                    break;
                case R.id.btn_hijacking_prevention_reminder:
                    // Hijack switch: sends is_hijack as "1" or "2" with is_steal null. It updates
                    // the row's visibility at once, without waiting for the reply.
                    if (isChecked) {
                        setDoorLockStatus(null,"1");
                        setAlertFingerPrintLayout.setVisibility(View.VISIBLE);
                    } else {
                        setDoorLockStatus(null,"2");
                        setAlertFingerPrintLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }
}
