/*
 * Hosts the log screen. It sets a title bar with the log caption and a back view, then adds a new
 * GasAlarmLogFragment into frame_layout in one committed transaction.
 */
package com.garlefen.smarthome.ui.device.gasalarm;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.lidroid.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_gas_alarm_log)
public class GasAlarmLogActivity extends TitleViewActivity {
    private FragmentManager fragmentManager;
    private FragmentTransaction ft;
    private GasAlarmLogFragment gasLogFragment ;
    @Override
    public void init() {
        super.init();
        initTitleBar();
        initView();
    }


    private void initTitleBar(){
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.log));
    }

    private void initView(){
        gasLogFragment = new GasAlarmLogFragment();
        fragmentManager = getSupportFragmentManager();
        // Each call of initView adds another fragment instance into the same container.
        ft = fragmentManager.beginTransaction();
        ft.add(R.id.frame_layout, gasLogFragment).commit();
    }
}
