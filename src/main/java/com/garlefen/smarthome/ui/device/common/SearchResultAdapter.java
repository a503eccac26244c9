/*
 * Backs a list view with Baidu map point-of-interest search results. getCount reports the list
 * size, and getView fills one recycled row with the point's name and address. The list is held by
 * reference, so a caller that changes it has to call notifyDataSetChanged before the view shows
 * the change.
 */
package com.garlefen.smarthome.ui.device.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.garlefen.smarthome.R;

import java.util.List;

/**
 * 地点搜索结果列表，每行显示名称和地址
 */
public class SearchResultAdapter extends BaseAdapter {

    private Context context;
    private List<PoiInfo> dataList;

    public SearchResultAdapter(Context context, List<PoiInfo> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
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
        // A recycled row is reused as it is; only its two texts are overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_result, parent, false);
        }
        PoiInfo poiInfo = dataList.get(position);
        ((TextView) convertView.findViewById(R.id.search_result_name)).setText(poiInfo.name);
        ((TextView) convertView.findViewById(R.id.search_result_address)).setText(poiInfo.address);
        return convertView;
    }
}
