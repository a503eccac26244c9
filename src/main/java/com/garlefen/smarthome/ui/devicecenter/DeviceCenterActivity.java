/*
 * Shows a grid of device kinds to add and opens the bind screen that fits the tapped kind, or a QR
 * scanner. The list is rebuilt from fresh device objects on every onResume. The click listener
 * reads the same list the adapter was built from, so a grid position indexes straight into it.
 */
package com.garlefen.smarthome.ui.devicecenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.qrcode.CaptureActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.device.AnjuIeyelf;
import com.smarthome.service.service.device.GasAlarmWiFi;
import com.smarthome.service.service.device.MajeStoneGateWay;
import com.smarthome.service.service.device.MengwaCamera;
import com.smarthome.service.service.device.SmokeAlarmUnderGateway;
import com.smarthome.service.service.device.WatchKid;
import com.smarthome.service.service.device.WatchOld;

import java.util.ArrayList;
import java.util.List;

/**
 *设备中心
 */
@ContentView(R.layout.activity_device_center)
public class DeviceCenterActivity extends TitleViewActivity {

    @ViewInject(R.id.main_gridview)
    private GridView gridView;

    private DeviceCenterAdapter adapter;
    /**
     * Shared by the adapter and the click listener; each grid position is an index into this list.
     */
    private List<TermInfo> devices = new ArrayList<TermInfo>();

    @Override
    public void init() {
        initTitleBar();
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.add_device));
    }

    @Override
    protected void onResume() {
        super.onResume();
        initAdapter();
    }

    private void initAdapter() {
        // Cleared first because onResume runs each time the screen returns to the front; without
        // this, the six entries would be appended again.
        devices.clear();
        GasAlarmWiFi gasAlarmWiFi = new GasAlarmWiFi();
        // The GasAlarmWiFi entry is given the air_monitor string as its name.
        gasAlarmWiFi.setIdName(getResources().getString(R.string.air_monitor));
        SmokeAlarmUnderGateway smokeAlarmUnderGateway = new SmokeAlarmUnderGateway();
        new AnjuIeyelf();
        MajeStoneGateWay majeStoneGateWay = new MajeStoneGateWay();
        MengwaCamera mengwaCamera = new MengwaCamera();
        WatchOld watchOld = new WatchOld();
        WatchKid watchKid = new WatchKid();
        // Insertion order sets the grid order: GasAlarmWiFi, SmokeAlarmUnderGateway,
        // MajeStoneGateWay, MengwaCamera, WatchOld, WatchKid.
        devices.add(gasAlarmWiFi);
        devices.add(smokeAlarmUnderGateway);
        devices.add(majeStoneGateWay);
        devices.add(mengwaCamera);
        devices.add(watchOld);
        devices.add(watchKid);
        adapter = new DeviceCenterAdapter(DeviceCenterActivity.this, devices);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A gateway smoke alarm gets its own screen, in line with BindDeviceActivity
                // refusing that variety. Every other entry opens BindDeviceActivity with its
                // device type in the "deviceType" extra.
                if(devices.get(position) instanceof SmokeAlarmUnderGateway) {
                    Intent intent = new Intent(DeviceCenterActivity.this, SmokeAlarmUnderGatewayBindActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(DeviceCenterActivity.this, BindDeviceActivity.class);
                    intent.putExtra("deviceType", devices.get(position).getDeviceType());
                    startActivity(intent);
                }
            }
        });
    }

    @OnClick({R.id.scan})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.scan:
                scan();
                break;
            default:
                break;
        }
    }

    /**
     * Uses plain startActivity with a "from" tag, so no result comes back to this activity.
     */
    private void scan() {
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("from", "DeviceCenterActivity");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
