/*
 * Lets the user rename the door magnetic device: the field is prefilled from the "name" intent
 * extra, and Save sends the new name to the service. A successful reply, when the user is online,
 * first asks the term manager to refresh its device list. It then posts to ViewHandler, which
 * shows a toast and closes the screen, while a failed reply only shows a toast. A null or
 * non-GeneralHttpResult reply posts nothing, so the screen stays open without feedback.
 */
package com.garlefen.smarthome.ui.device.majestonedoormagnetic;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.DoorLockInfoData;
import com.smarthome.service.service.result.GeneralHttpResult;
import com.smarthome.service.service.user.UserIdentity;

@ContentView(R.layout.activity_door_magnetic_device_name)
public class DoorMagneticDeviceNameActivity extends TitleViewActivity {

    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    @ViewInject(R.id.edittext_name)
    private EditText nameEditText;

    private ViewHandler viewHandler;
    /**
     * Message codes used only by this activity's ViewHandler; they are private and do not clash
     * with those of other screens.
     */
    private final int MODIFY_DEVICE_NAME_SUCCESS = 2000;
    private final int MODIFY_DEVICE_NAME_FAILED = 2001;

    @Override
    public void init() {
        super.init();
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.door_lock_device_name));
        titleBarView.setRightViewContent(getResources().getString(R.string.save_hint));
        titleBarView.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null, empty or whitespace-only name is rejected with a toast and no request;
                // the accepted name is sent untrimmed, so " Door " keeps its spaces.
                if (nameEditText.getText() == null || nameEditText.getText().toString().trim().isEmpty()) {
                    ToastUtils.showToast(getResources().getString(R.string.door_lock_device_name_empty));
                } else {
                    modifyDeviceName(nameEditText.getText().toString());
                }
            }
        });
    }

    private void initView() {
        if (viewHandler == null) {
            viewHandler = new ViewHandler();
        }
        // Both the extras bundle and the "name" value must be present, otherwise the field stays
        // empty.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("name") && getIntent().getExtras().getString("name") != null) {
                nameEditText.setText(getIntent().getExtras().getString("name"));
                // Puts the cursor after the last character so the user can edit the end of the
                // name at once.
                nameEditText.setSelection(nameEditText.getText().toString().length());
            }
        }
    }

    private void modifyDeviceName(String deviceName) {
        Service.getInstance().modifyDoorMagneticName(APPSPManager.getDeviceSNTag(), deviceName, "MajeStone", null,
                new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult data) {
                if (data != null && data instanceof GeneralHttpResult) {
                    GeneralHttpResult result = (GeneralHttpResult) data;
                    // Success is judged by comparing the result code with the result's own OK
                    // value.
                    if (result != null && result.getRESULT_OK() == result.getResultCode()) {

                        // The device list is marked for refresh only for an online user, so other
                        // screens can pick up the new name.
                        if (Service.getInstance().getUserIdentity() == UserIdentity.ONLINE) {
                            Service.getInstance().getTermManager().prepareRefreshTermList();
                        }
                        viewHandler.sendEmptyMessage(MODIFY_DEVICE_NAME_SUCCESS);
                    } else {
                        viewHandler.sendEmptyMessage(MODIFY_DEVICE_NAME_FAILED);
                    }
                }
            }
        });
    }

    private void refreshDoorLockInfo(DoorLockInfoData doorLockInfoData) {
        if (doorLockInfoData != null) {
            setCenterViewContent(doorLockInfoData.getDeviceName());
        }
    }

    /**
     * Runs on the thread that created it in initView; a success toast is followed by finish,
     * returning to the previous screen.
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MODIFY_DEVICE_NAME_SUCCESS:
                    ToastUtils.showToast(getResources().getString(R.string.modify_success));
                    finish();
                    break;
                case MODIFY_DEVICE_NAME_FAILED:
                    ToastUtils.showToast(getResources().getString(R.string.modify_failed));
                    break;
            }
        }
    }
}
