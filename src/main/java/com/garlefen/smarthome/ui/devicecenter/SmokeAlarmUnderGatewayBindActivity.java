/*
 * Shows the bind screen for smoke alarms under a gateway, using its xUtils content view. It runs
 * the base init, then sets a back button and the bind_smoke_alarm_title heading.
 */
package com.garlefen.smarthome.ui.devicecenter;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.lidroid.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_smoke_alarm_under_gateway_bind)
public class SmokeAlarmUnderGatewayBindActivity extends TitleViewActivity {
    @Override
    public void init() {
        super.init();
        initTitleBar();
    }
    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.bind_smoke_alarm_title));
    }
}
