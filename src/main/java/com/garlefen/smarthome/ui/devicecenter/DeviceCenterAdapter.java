/*
 * Grid adapter for the device center that shows each TermInfo's image resource and name, reusing
 * recycled cells. The caller's list is read directly, so a change to it shows after
 * notifyDataSetChanged. A null list shows an empty grid.
 */
package com.garlefen.smarthome.ui.devicecenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.smarthome.service.service.TermInfo;

import java.util.List;

/**
 * 设备中心的设备种类宫格，每格显示设备图片和名称
 */
public class DeviceCenterAdapter extends BaseAdapter {

    private Context context;
    private List<TermInfo> devices;

    public DeviceCenterAdapter(Context context, List<TermInfo> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated only when there is none to recycle; the image and name are set
        // every time.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device_center, parent, false);
        }
        TermInfo device = devices.get(position);
        ((ImageView) convertView.findViewById(R.id.device_img)).setImageResource(device.getDeviceImage());
        ((TextView) convertView.findViewById(R.id.device_name)).setText(device.getDeviceName());
        return convertView;
    }
}
