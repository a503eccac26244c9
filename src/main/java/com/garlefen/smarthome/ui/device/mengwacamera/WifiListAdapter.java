/*
 * Adapter that draws one row per access point in the list it is given, showing the SSID, a signal
 * icon chosen by strength and a lock icon. It keeps the caller's list reference rather than a
 * copy, so the caller changes that list and then calls notifyDataSetChanged.
 */
package com.garlefen.smarthome.ui.device.mengwacamera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.vs98.manager.CppStruct;

import java.util.List;

public class WifiListAdapter extends BaseAdapter {
    private final String TAG = WifiListAdapter.class.getSimpleName();
    private List<CppStruct.SWifiAp> wifiList;
    private Context context;
    public static final String WIFI_AUTH_OPEN = "";
    public static final String WIFI_AUTH_ROAM = "[ESS]";

    public WifiListAdapter(Context context, List<CppStruct.SWifiAp> wifiList) {
        this.context = context;
        this.wifiList = wifiList;
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows instead of failing.
        return wifiList == null ? 0 : wifiList.size();
    }

    @Override
    public Object getItem(int position) {
        return wifiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mengwa_wifi_list, null);
            viewHolder = new ViewHolder();
            viewHolder.wifiSSIDTextView = (TextView) convertView.findViewById(R.id.textview_wifi_ssid);
            viewHolder.wifiSingalImg = (ImageView) convertView.findViewById(R.id.img_wifi_singal);
            viewHolder.wifiLockImg = (ImageView) convertView.findViewById(R.id.img_wifi_lock);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null SSID is shown as an empty string, so a recycled row does not keep the previous
        // network's name.
        if (wifiList.get(position).getSsid() != null) {
            viewHolder.wifiSSIDTextView.setText(wifiList.get(position).getSsid());
        } else {
            viewHolder.wifiSSIDTextView.setText("");
        }
        // The signal value picks the icon: 80 gives level3, 75 gives level2, and 50 or less gives
        // level1.
        if (75 < wifiList.get(position).signal) {
            viewHolder.wifiSingalImg.setImageResource(R.mipmap.wifi_singal_level3);
        } else if (50 < wifiList.get(position).signal && wifiList.get(position).signal <= 75) {
            viewHolder.wifiSingalImg.setImageResource(R.mipmap.wifi_singal_level2);
        } else if (wifiList.get(position).signal <= 50) {
            viewHolder.wifiSingalImg.setImageResource(R.mipmap.wifi_singal_level1);
        }
        viewHolder.wifiLockImg.setVisibility(View.VISIBLE);
        return convertView;
    }

    class ViewHolder {
        private TextView wifiSSIDTextView;
        private ImageView wifiSingalImg;
        private ImageView wifiLockImg;
    }

}
