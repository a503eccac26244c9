/*
 * Shows the account's history devices in a list that is loaded once through the service when the
 * screen initializes. The service callback appends the returned items to dataList and then, on the
 * UI thread, either creates the adapter or refreshes it. Tapping a row opens DeviceCodeActivity
 * with that row's device number under the extra key "code".
 */
package com.garlefen.smarthome.ui.usercenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.HistoryDevicesData;
import com.smarthome.service.service.result.SearchHistoryDevicesResult;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_history_devices)
public class HistoryDevicesActivity extends TitleViewActivity {
    private HistoryDevicesAdapter adapter;
    
    /**
     * Backing list shared with the adapter by reference; click positions index straight into it,
     * so it must stay in the order the adapter shows.
     */
    private List<HistoryDevicesData.Data> dataList = new ArrayList<HistoryDevicesData.Data>();
    
    @ViewInject(R.id.historydeviceslist)
    private ListView historyDevicesList;

    @Override
    public void init() {
        super.init();
        initTitle();
        initData();
        initListener();
    }

    private void initListener() {
        historyDevicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Position maps directly to dataList, e.g. tapping the third row passes the device
                // number of dataList.get(2).
                startActivity(new Intent(HistoryDevicesActivity.this, DeviceCodeActivity.class).putExtra("code", dataList.get(position).getDeviceNum()));
            }
        });
        
    }

    private void initTitle() {
        initTitleView();
        setCenterViewContent(getResources().getString(R.string.findhistorydevices));
        initLeftBackView(null);
    }
    
    private void initData() {
        Service.getInstance().searchHistoryDevices(new ServiceResultProcessor() {
            
            @Override
            public void process(ServiceResult serviceResult) {
                HistoryDevicesData data = ((SearchHistoryDevicesResult)serviceResult).getHistoryDevicesData();
                // A null result or an empty item list leaves the list untouched, so no adapter is
                // ever attached when there are no items.
                if (data != null && data.getItems() != null && data.getItems().size() > 0) {
                    // Items are appended, not replaced, so any further load would add to what is
                    // already shown.
                    dataList.addAll(data.getItems());
                    // Adapter and ListView changes are posted to the UI thread instead of running
                    // in the service callback.
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            // The first load with items creates and attaches the adapter; any
                            // later one hands it the same list and notifies it.
                            if (adapter == null) {
                                adapter = new HistoryDevicesAdapter(HistoryDevicesActivity.this, dataList);
                                historyDevicesList.setAdapter(adapter);
                            } else {
                                adapter.setDataList(dataList);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    
                }
            }
        });
    }
    
}
