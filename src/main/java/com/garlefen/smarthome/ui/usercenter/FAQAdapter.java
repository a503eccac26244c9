/*
 * Binds FAQ or manual entries to rows showing each entry's title, reusing row views when the list
 * offers them.
 */
package com.garlefen.smarthome.ui.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.smarthome.service.service.data.FAQData;

import java.util.List;

/**
 * 常见问题(及产品手册)列表，每行显示条目标题
 */
public class FAQAdapter extends BaseAdapter {

    private Context context;
    private List<FAQData.Data> dataList;

    public FAQAdapter(Context context, List<FAQData.Data> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Replacing the list does not refresh the view; the adapter still has to be notified
     * afterwards.
     */
    public void setDataList(List<FAQData.Data> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows nothing before data is set.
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
            // The row is inflated against the parent for its layout parameters but not attached,
            // because the list attaches it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_faq, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.faq_title)).setText(dataList.get(position).getTitle());
        return convertView;
    }
}
