/*
 * Supplies 16 fixed rows for a list of long-term door-lock passwords, one per slot numbered 001 to
 * 016. Each row looks up the dataList entry whose pwdIndex equals its slot number and shows that
 * entry's note in black. When no entry matches, the row shows a placeholder remark in grey. Row
 * backgrounds alternate between grey and white.
 */
package com.garlefen.smarthome.ui.device.majestonedoorlock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.smarthome.service.service.data.GetDoorLockLongTimePwdListData;

import java.util.List;

public class DoorLockPwdLongTimeAdapter extends BaseAdapter {

    public DoorLockPwdLongTimeAdapter(Context context, List<GetDoorLockLongTimePwdListData> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    private Context context;
    private List<GetDoorLockLongTimePwdListData> dataList;
    @Override
    public int getCount() {
        // The row count is fixed at 16 whatever dataList holds, so entries with a pwdIndex outside
        // 1 to 16 are never shown.
        return 16;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows reuse the holder stored in their tag. Every field below is set again on
        // each call, so no values carry over from an earlier position.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_door_lock_pwd_long_time, null);
            viewHolder = new ViewHolder();
            viewHolder.layout_pwd = (LinearLayout)convertView.findViewById(R.id.layout_pwd);
            viewHolder.textview_label = (TextView)convertView.findViewById(R.id.textview_label);
            viewHolder.textview_remark = (TextView)convertView.findViewById(R.id.textview_remark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Odd positions (the second, fourth and so on) get grey, even positions white.
        if (1 == (position % 2)) {
            viewHolder.layout_pwd.setBackgroundColor(context.getResources().getColor(R.color.grey_main_background));
        } else {
            viewHolder.layout_pwd.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        viewHolder.textview_label.setText((position+1) + "");

        // Left-pads the label with zeros to three characters: position 8 gives "9", then "09",
        // then "009".
        while(viewHolder.textview_label.getText().toString().length() < 3) {
            viewHolder.textview_label.setText("0" + viewHolder.textview_label.getText().toString());
        }
        int findPosition = findIndexInList(position);
        if(findPosition > -1) {
            viewHolder.textview_remark.setText(dataList.get(findPosition).getPwdNote());
            viewHolder.textview_label.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.textview_remark.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            viewHolder.textview_remark.setText(context.getResources().getString(R.string.door_lock_pwd_long_time_empty_remark));
            viewHolder.textview_label.setTextColor(context.getResources().getColor(R.color.grey_text));
            viewHolder.textview_remark.setTextColor(context.getResources().getColor(R.color.grey_text));
        }


        return convertView;
    }

    /**
     * Linear search that returns the first entry whose pwdIndex equals position + 1, so position 0
     * matches pwdIndex 1, and returns -1 when none matches. dataList must be non-null because its
     * size is read.
     */
    private int findIndexInList(int position) {
        int returnResult = -1;
        for(int i = 0; i < dataList.size(); i++) {
            GetDoorLockLongTimePwdListData temp = dataList.get(i);
            if(position + 1 == temp.getPwdIndex()) {
                return i;
            }
        }
        return returnResult;
    }

    class ViewHolder {
        private LinearLayout layout_pwd;
        private TextView textview_label;
        private TextView textview_remark;

    }
}
