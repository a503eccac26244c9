/*
 * Runs a gas alarm self-check for the terminal selected in the term manager. A tap on the start
 * button shows a progress dialog and calls gasAlarmDetection with the terminal's user name. The
 * callback then moves back to the UI thread to close the dialog and write success or failure into
 * the state text.
 */
package com.garlefen.smarthome.ui.device.common;

import android.view.View;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.TermInfo;

/**
 * 设备自检: sends the self-check command for the selected alarm and shows whether it was accepted.
 */
@ContentView(R.layout.activity_device_detection)
public class DeviceDetectionActivity extends TitleViewActivity {
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    @ViewInject(R.id.detection_state)
    private TextView stateText;

    @Override
    public void init() {
        super.init();
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.device_detection));
    }

    @OnClick({R.id.detection_start})
    private void onClick(View view) {
        TermInfo termInfo = Service.getInstance().getTermManager().getSelectedTerminal();
        // With no selected terminal or no signed-in user the tap does nothing: no dialog is shown
        // and the state text keeps its value.
        if (termInfo == null || Service.getInstance().getUserData() == null) {
            return;
        }
        stateText.setText(R.string.device_detection_ing);
        showProgressDialog(getResources().getString(R.string.device_detection_ing), true);
        Service.getInstance().gasAlarmDetection(termInfo.getUserName(), new ServiceResultProcessor() {
            @Override
            public void process(final ServiceResult serviceResult) {
                // The callback is not assumed to be on the main thread, so the dialog and text
                // updates are posted with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                        // Only result 0 means the device accepted the command.
                        boolean ok = serviceResult != null && serviceResult.getResult() == 0;
                        // A null result counts as failed, the same as any non-zero code.
                        stateText.setText(ok ? R.string.device_detection_success : R.string.device_detection_failed);
                    }
                });
            }
        });
    }
}
