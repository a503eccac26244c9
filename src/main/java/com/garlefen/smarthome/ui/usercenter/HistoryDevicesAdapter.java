/*
 * Binds history-device records to rows of device number, type name and bind time, reusing row
 * views. The type column goes through typeName, which looks the number up through TermManager and
 * falls back to the raw text whenever that lookup fails.
 */
package com.garlefen.smarthome.ui.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.TermManager;
import com.smarthome.service.service.data.HistoryDevicesData;

import java.util.List;

/**
 * 历史设备列表，每行显示设备号、类型和绑定时间
 */
public class HistoryDevicesAdapter extends BaseAdapter {

    private Context context;
    private List<HistoryDevicesData.Data> dataList;

    public HistoryDevicesAdapter(Context context, List<HistoryDevicesData.Data> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Only the reference is swapped; call notifyDataSetChanged afterwards for the rows to update.
     */
    public void setDataList(List<HistoryDevicesData.Data> dataList) {
        this.dataList = dataList;
    }

    /** 类型号（TermInfo 的编号）的名字：该类型的设备类给没有昵称的设备起的名字，与设备列表里显示的相同；不认得的号原样显示 */
    private String typeName(String type) {
        try {
            // trim lets padded input such as " 3 " parse. A non-numeric string throws
            // NumberFormatException and a null type throws NullPointerException; both are caught
            // below, and the raw value is returned.
            TermInfo term = TermManager.newTermOfType(Integer.parseInt(type.trim()));
            // A number that TermManager does not know returns null, and the raw value is shown.
            return term == null ? type : term.getDeviceName();
        } catch (RuntimeException e) {
            return type;
        }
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history_device, parent, false);
        }
        HistoryDevicesData.Data data = dataList.get(position);
        ((TextView) convertView.findViewById(R.id.device_num)).setText(data.getDeviceNum());
        ((TextView) convertView.findViewById(R.id.device_type)).setText(typeName(data.getType()));
        ((TextView) convertView.findViewById(R.id.bind_time)).setText(data.getBindTime());
        return convertView;
    }
}
