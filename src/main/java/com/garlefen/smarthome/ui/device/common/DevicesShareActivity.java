/*
 * Shows two lists for the selected terminal, its current share accounts and its share history,
 * each in its own SharedListViewAdapter built with the terminal's user name. Both lists are
 * reloaded on every onResume, so coming back from AddShareAccountActivity shows a new share. The
 * two queries run independently, and each callback hands its list to show(), which swaps the
 * adapter's data on the UI thread.
 */
package com.garlefen.smarthome.ui.device.common;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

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
import com.smarthome.service.service.data.DeviceShareData;
import com.smarthome.service.service.result.QueryDevicesShareHistoryListResult;
import com.smarthome.service.service.result.QueryDevicesShareListResult;

import java.util.List;

/**
 * 设备分享: the accounts the selected device is shared with, the share history, and the way to
 * add a share account.
 */
@ContentView(R.layout.activity_devices_share)
public class DevicesShareActivity extends TitleViewActivity {
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    @ViewInject(R.id.listview_share)
    private ListView shareListView;
    @ViewInject(R.id.listview_share_history)
    private ListView historyListView;
    private SharedListViewAdapter shareAdapter;
    private SharedListViewAdapter historyAdapter;
    private String sn;

    @Override
    public void init() {
        super.init();
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.devices_share));
        // The user name is read once here; with no selected terminal sn stays null and
        // querySharedList never loads anything.
        TermInfo termInfo = Service.getInstance().getTermManager().getSelectedTerminal();
        if (termInfo != null) {
            sn = termInfo.getUserName();
        }
        // Adapters start with a null list and receive data only through show().
        shareAdapter = new SharedListViewAdapter(this, null, sn);
        shareListView.setAdapter(shareAdapter);
        historyAdapter = new SharedListViewAdapter(this, null, sn);
        historyListView.setAdapter(historyAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        querySharedList();
    }

    /** Reloads both lists; also called by SharedListViewAdapter after a share is cancelled. */
    public void querySharedList() {
        // Both queries read the signed-in user without a null check.
        if (sn == null || Service.getInstance().getUserData() == null) {
            return;
        }
        Service.getInstance().queryDevicesShareList(sn, new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                // A result of any other type is ignored, leaving the list showing its previous
                // data; a null item list is passed on as null.
                if (serviceResult instanceof QueryDevicesShareListResult) {
                    DeviceShareData data = ((QueryDevicesShareListResult) serviceResult).getDeviceShareData();
                    show(shareAdapter, data == null ? null : data.getItem());
                }
            }
        });
        // Sent right after the first query without waiting for it, so the two lists can fill in
        // either order.
        Service.getInstance().queryDevicesShareHistoryList(sn, new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                if (serviceResult instanceof QueryDevicesShareHistoryListResult) {
                    QueryDevicesShareHistoryListResult result = (QueryDevicesShareHistoryListResult) serviceResult;
                    show(historyAdapter, result.getDeviceShareHistoryData() == null ? null : result.getDeviceShareHistoryData().getItem());
                }
            }
        });
    }

    /**
     * Setting the list and notifying the adapter both happen on the UI thread, since the query
     * callbacks are not relied on to be there.
     */
    private void show(final SharedListViewAdapter adapter, final List<DeviceShareData.Data> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setDataList(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick({R.id.add_share_account})
    private void onClick(View view) {
        // No result is awaited; the new share appears because onResume queries again when this
        // screen returns.
        startActivity(new Intent(this, AddShareAccountActivity.class));
    }
}
