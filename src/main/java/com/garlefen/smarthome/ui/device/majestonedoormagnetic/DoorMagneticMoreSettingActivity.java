/*
 * Settings screen for one door sensor that loads its name and firmware version each time it
 * resumes. A click opens the rename screen or the log screen, or asks to delete the sensor.
 * Deleting finds the gateway serial by matching the stored device serial against the term list,
 * sends the delete request and reports success or failure to ViewHandler. On success the handler
 * refreshes the term list when the user is online, closes DoorMagneticActivity and finishes this
 * screen. Service callbacks never touch views directly; they post messages to ViewHandler, which
 * updates the screen.
 */
package com.garlefen.smarthome.ui.device.majestonedoormagnetic;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.AppManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.data.DoorMagneticInfoData;
import com.smarthome.service.service.device.MajeStoneDoorMagnetic;
import com.smarthome.service.service.result.GeneralHttpResult;
import com.smarthome.service.service.user.UserIdentity;

import java.util.List;

@ContentView(R.layout.activity_door_magnetic_more_setting)
public class DoorMagneticMoreSettingActivity extends TitleViewActivity {

    @ViewInject(R.id.text_device_name)
    private TextView deviceNameTextView;

    @ViewInject(R.id.text_firmware_version)
    private TextView firmwareVersionTextView;

    private final String TAG = "MagneticMoreSetting";

    /**
     * getDoorMagneticInfo and the delete callback post to it, so it must exist before either of
     * them runs.
     */
    private ViewHandler viewHandler;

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
        if (viewHandler == null) {
            viewHandler = new ViewHandler();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on each resume, so coming back from the rename screen reloads the name.
        getDoorMagneticInfo();
    }

    private void getDoorMagneticInfo() {
        Service.getInstance().getDoorMagneticInfo(APPSPManager.getDeviceSNTag(), "MajeStone", null, new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                // Anything other than a GeneralHttpResult carrying DoorMagneticInfoData is
                // dropped, and the fields keep their current text.
                if (serviceResult != null && serviceResult instanceof GeneralHttpResult) {
                    GeneralHttpResult re = (GeneralHttpResult) serviceResult;
                    if (re.getGeneralHttpData() != null && re.getGeneralHttpData() instanceof DoorMagneticInfoData) {
                        DoorMagneticInfoData doorLockInfoData = (DoorMagneticInfoData) re.getGeneralHttpData();
                        Message message = new Message();
                        message.what = REFRESH_DOOR_MAGNETIC_INFO;
                        message.obj = doorLockInfoData;
                        viewHandler.sendMessage(message);
                    }
                }
            }
        });
    }

    @OnClick({R.id.layout_device_name, R.id.layout_check_log, R.id.btn_delete})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_device_name:
                // Passes the name shown now under the extra "name".
                startActivity(new Intent(this, DoorMagneticDeviceNameActivity.class).putExtra("name", deviceNameTextView.getText().toString()));
                break;
            case R.id.layout_check_log:
                startActivity(new Intent(this, DoorMagneticLogActivity.class));
                break;
            case R.id.btn_delete:
                beforeDeleteMagneticFromGateWay();
                break;
        }
    }

    private final int REFRESH_DOOR_MAGNETIC_INFO = 2000;

    private final int DELETE_SUCCESS = 2001;

    private final int DELETE_FAILED = 2002;

    /**
     * Only the confirm button goes on to delete; cancel just closes the dialog.
     */
    private void beforeDeleteMagneticFromGateWay() {
        AlertTool.warn(DoorMagneticMoreSettingActivity.this, getResources().getString(R.string.warning_hint), getResources().getString(R.string.door_magnetic_delete_hint), getResources().getString(R.string.ensure_hint), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertTool.dismiss();
                deleteMagneticFromGateWay();
            }
        }, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertTool.dismiss();
            }
        });
    }

    private void deleteMagneticFromGateWay() {
        String deviceSn = APPSPManager.getDeviceSNTag();
        // Stays empty when no matching door sensor is found, and the request is then sent with an
        // empty gateway serial. If several entries match, the last one wins.
        String gateWaySn = "";
        // With no stored device serial, no request is sent and no message is posted.
        if (deviceSn != null) {
            List<TermInfo> termInfoList = Service.getInstance().getTermManager().getTermList();
            if (termInfoList != null) {
                for (TermInfo termInfo : termInfoList) {
                    if (termInfo.getUserName().equals(deviceSn)) {
                        if (termInfo instanceof MajeStoneDoorMagnetic) {
                            gateWaySn = ((MajeStoneDoorMagnetic) termInfo).getGatewaySn();
                        }
                    }
                }
            }
            Service.getInstance().deleteDoorMagneticFromGateWay(gateWaySn, deviceSn, "MajeStone", "2.0", new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    // A null or other result type posts nothing, so the user sees no toast.
                    if (serviceResult != null && serviceResult instanceof GeneralHttpResult) {
                        GeneralHttpResult re = (GeneralHttpResult) serviceResult;
                        if (re.getRESULT_OK() == re.getResultCode()) {
                            viewHandler.sendEmptyMessage(DELETE_SUCCESS);
                        } else {
                            viewHandler.sendEmptyMessage(DELETE_FAILED);
                        }
                    }
                }
            });
        }
    }

    /**
     * A null name or version leaves the text already shown.
     */
    private void refreshDoorLockInfo(DoorMagneticInfoData doorMagneticInfoData) {
        if (doorMagneticInfoData != null) {
            if (doorMagneticInfoData.getDeviceName() != null) {
                deviceNameTextView.setText(doorMagneticInfoData.getDeviceName());
            }
            if (doorMagneticInfoData.getMagneticVer() != null) {
                firmwareVersionTextView.setText(doorMagneticInfoData.getMagneticVer());
            }
        }
    }


    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_DOOR_MAGNETIC_INFO:
                    if (msg != null && msg.obj instanceof DoorMagneticInfoData) {
                        refreshDoorLockInfo((DoorMagneticInfoData) msg.obj);
                    }
                    break;
                case DELETE_SUCCESS:
                    ToastUtils.showToast(getResources().getString(R.string.door_lock_finger_print_delete_success));
                    // The term list is refreshed only for an online user.
                    if (Service.getInstance().getUserIdentity() == UserIdentity.ONLINE) {
                        Service.getInstance().getTermManager().prepareRefreshTermList();
                    }
                    // Any exception from closing the device screen is swallowed so that finish
                    // still runs.
                    try {
                        AppManager.getAppManager().finishActivity(DoorMagneticActivity.class);
                    } catch (Exception e) {

                    }

                    finish();
                    break;
                case DELETE_FAILED:
                    ToastUtils.showToast(getResources().getString(R.string.door_lock_finger_print_delete_failed));
                    break;
            }
        }
    }

}
