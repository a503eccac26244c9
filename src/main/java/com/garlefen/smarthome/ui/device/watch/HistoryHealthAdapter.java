/*
 * ListView adapter that draws one row per WatchHealthInfoData in the list it was given: pressure
 * as "high/low" with labels, heart rate with a label, and the raw time. The list is held by
 * reference, so its owner changes the contents and calls notifyDataSetChanged instead of passing a
 * new list.
 */
package com.garlefen.smarthome.ui.device.watch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.smarthome.service.service.data.WatchHealthInfoData;

import java.util.List;

public class HistoryHealthAdapter extends BaseAdapter {

    private Context context;
    private List<WatchHealthInfoData> list;

    public HistoryHealthAdapter(Context context,List<WatchHealthInfoData> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are read straight from list in getView, not through getItem or getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated and its views looked up only once; recycled rows get the cached
        // ViewHolder back from the tag.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_watch_history_health,null);
            viewHolder.bloodPressureTextView = (TextView) convertView.findViewById(R.id.textview_blood_pressure); // 血压
            viewHolder.heartRateTextView = (TextView) convertView.findViewById(R.id.textview_heart_rate);   // 心率
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.textview_time);     // 时间

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Built as high label + BP_high + "/" + low label + BP_low, e.g. label, 120, "/", label,
        // 80.
        viewHolder.bloodPressureTextView.setText(context.getResources().getString(R.string.watch_history_high_pressure) + list.get(position).getBP_high() +
                "/" + context.getResources().getString(R.string.watch_history_low_pressure) + list.get(position).getBP_low());
        viewHolder.heartRateTextView.setText(context.getResources().getString(R.string.watch_history_heart_rate) + list.get(position).getP());
        viewHolder.timeTextView.setText(list.get(position).getTime());

        return convertView;
    }

    class ViewHolder{
        private TextView bloodPressureTextView;        // 血压
        private TextView heartRateTextView;            // 心率
        private TextView timeTextView;                 // 时间
    }
}
