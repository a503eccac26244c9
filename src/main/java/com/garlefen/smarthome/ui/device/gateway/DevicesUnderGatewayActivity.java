/*
 * Shows the devices attached to the currently selected gateway terminal and opens a detail screen
 * for door lock or door magnetic entries. Each time the screen resumes with a terminal selected,
 * it requests that terminal's devices from Service, passing the terminal's user name as the
 * gateway id, but only when the network is available. The callback moves to the main thread,
 * refills dataList in place and notifies the adapter. dataList is the same list the adapter
 * displays, so it is mutated rather than replaced. ViewHandler turns NO_NETWORK into a toast and
 * REFRESH_COMPLETE into an adapter refresh.
 */
package com.garlefen.smarthome.ui.device.gateway;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.device.majestonedoorlock.DoorLockActivity;
import com.garlefen.smarthome.ui.device.majestonedoormagnetic.DoorMagneticActivity;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.MajeStoneDoorLockListData;
import com.smarthome.service.service.result.GeneralHttpResult;
import com.smarthome.service.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_devices_under_gateway)
public class DevicesUnderGatewayActivity extends TitleViewActivity {
    @ViewInject(R.id.listview_devices)
    private ListView devicesList;
    private ViewHandler viewHandler;
    private DevicesUnderGatewayAdapter adapter;
    /**
     * The adapter and the click handler both read this one instance, so it is cleared and refilled
     * in place and never reassigned.
     */
    private List<MajeStoneDoorLockListData> dataList = new ArrayList<>();
    /**
     * Values of Message.what understood by ViewHandler.
     */
    private final int NO_NETWORK = 2001;
    private final int REFRESH_COMPLETE = 2002;

    @Override
    public void init() {
        super.init();
        initTitleBar();
        initView();
    }

    /**
     * 标题栏初始化
     */
    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.gateway_name));
    }

    /**
     * 控件初始化
     */
    private void initView() {
        // The null checks let a repeated init reuse the existing handler and adapter instead of
        // building new ones.
        if (viewHandler == null) {
            viewHandler = new ViewHandler();
        }
        if (adapter == null) {
            adapter = new DevicesUnderGatewayAdapter(getApplicationContext(), dataList);
            devicesList.setAdapter(adapter);
        }
        devicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped device id is stored through APPSPManager before either detail screen
                // starts; position indexes dataList directly because the adapter shows that list
                // in the same order.
                APPSPManager.setDeviceSnTag(dataList.get(position).getDeviceId());
                // The row's type is compared with the type codes its own data object reports: a
                // door lock opens DoorLockActivity with the device name as extra "name", a door
                // magnetic opens DoorMagneticActivity with no extras, and any other type only
                // stores the id.
                if (dataList.get(position).getDoorlock() == dataList.get(position).getDeviceType()) {
                    startActivity(new Intent(DevicesUnderGatewayActivity.this, DoorLockActivity.class).putExtra("name", dataList.get(position).getDeviceName()));
                } else if (dataList.get(position).getDoormagnetic() == dataList.get(position).getDeviceType()) {
                    Intent doorMagneticIntent = new Intent(DevicesUnderGatewayActivity.this, DoorMagneticActivity.class);
                    startActivity(doorMagneticIntent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on every resume reloads the list after returning from a detail screen; with no
        // selected terminal the list keeps what it already shows.
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            getDevicesOfGateway(Service.getInstance().getTermManager().getSelectedTerminal().getUserName());
        }
    }

    /**
     * 获取网关下的设备
     */
    private void getDevicesOfGateway(String gateway_id) {
        // When the network is unavailable no request is made and the list is left as it is.
        boolean isNetWork = NetUtil.isNetworkAvailable(getApplicationContext());
        if (isNetWork) {
            Service.getInstance().getDevicesOfGateway(gateway_id, "MajeStone", "2.0", new ServiceResultProcessor() {
                @SuppressWarnings("unchecked")
                @Override
                public void process(ServiceResult result) {
                    runOnUiThread(new Runnable() { public void run() { // the list that the adapter shows changes on the main thread only
                    GeneralHttpResult httpResult = null;
                    // A null result, or one that is not a GeneralHttpResult, leaves the list
                    // untouched.
                    if (result != null) {
                        if (result instanceof GeneralHttpResult) {
                            httpResult = (GeneralHttpResult) result;
                        } else return;
                    } else return;
                    // On a successful but empty result the list is cleared and no REFRESH_COMPLETE
                    // is sent; the adapter is still notified directly once the list has changed.
                    if (httpResult.getRESULT_OK() == httpResult.getResultCode()) {
                        if (dataList != null) {
                            dataList.clear();
                        }
                        if (httpResult.getGeneralHttpDatasList() != null && httpResult.getGeneralHttpDatasList().size() != 0) {
                            // The unchecked cast relies on this request returning door lock list
                            // items.
                            List<MajeStoneDoorLockListData> tempDataList = (List<MajeStoneDoorLockListData>) httpResult.getGeneralHttpDatasList();
                            dataList.addAll(tempDataList);
                            // When data arrives the adapter is refreshed twice, once through the
                            // queued handler message and once directly below.
                            viewHandler.sendEmptyMessage(REFRESH_COMPLETE);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    }});
                }
            });
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it in initView.
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NO_NETWORK:
                    ToastUtils.showToast(getResources().getString(R.string.server_offline));
                    break;
                case REFRESH_COMPLETE:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
