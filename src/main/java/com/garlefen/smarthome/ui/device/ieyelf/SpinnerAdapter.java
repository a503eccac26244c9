/*
 * Supplies terminal names to a drop-down, one text row per name, and reuses recycled rows. Only
 * getView is overridden, so the open drop-down list uses the same row layout as the closed field.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlefen.smarthome.R;

import java.util.List;

/**
 * Drop-down rows of terminal names; the item id is the position.
 */
public class SpinnerAdapter extends BaseAdapter {
	private Context context;
	private List<String> nameList;

	public SpinnerAdapter(Context context, List<String> nameList) {
		this.context = context;
		this.nameList = nameList;
	}

	@Override
	public int getCount() {
		// A null name list gives an empty drop-down rather than an exception.
		return nameList == null ? 0 : nameList.size();
	}

	@Override
	public Object getItem(int position) {
		return nameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its layout; only the name is replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textview_name)).setText(nameList.get(position));
		return convertView;
	}
}
