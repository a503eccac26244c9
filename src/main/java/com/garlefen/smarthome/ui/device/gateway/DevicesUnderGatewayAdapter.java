/*
 * Lists the devices bound under a gateway, one row per entry, with its name and a kind label.
 * getView reuses a recycled row and picks the label by comparing the entry's device type with the
 * type codes that the same entry reports for a door lock and a door magnet. getCount treats a null
 * list as empty.
 */
package com.garlefen.smarthome.ui.device.gateway;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.smarthome.service.service.data.MajeStoneDoorLockListData;

import java.util.List;

/**
 * Door locks and door magnets bound under the gateway: name and kind of each.
 */
public class DevicesUnderGatewayAdapter extends BaseAdapter {
    private Context context;
    private List<MajeStoneDoorLockListData> dataList;

    public DevicesUnderGatewayAdapter(Context context, List<MajeStoneDoorLockListData> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device_under_gateway, parent, false);
        }
        MajeStoneDoorLockListData data = dataList.get(position);
        ((TextView) convertView.findViewById(R.id.textview_name)).setText(data.getDeviceName());
        // The codes come from the entry itself, not from constants. If the type equals
        // getDoorlock() the lock label is used; otherwise, if it equals getDoormagnetic(), the
        // magnet label is used. Any other value falls back to the unknown label.
        int kind = data.getDeviceType() == data.getDoorlock() ? R.string.gateway_device_door_lock
                : data.getDeviceType() == data.getDoormagnetic() ? R.string.gateway_device_door_magnetic : R.string.gateway_device_unknown;
        ((TextView) convertView.findViewById(R.id.textview_type)).setText(kind);
        return convertView;
    }
}
