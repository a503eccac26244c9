/*
 * Lists a door lock's cards, each as a zero-padded index and a remark. The row filling lives in
 * the static bindRow so that the fingerprint list can build the same rows from its own data.
 */
package com.garlefen.smarthome.ui.device.majestonedoorlock;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.smarthome.service.service.data.GetDoorLockCardListData;

import java.util.List;

/**
 * The lock's cards: three-digit number and remark of each.
 */
public class DoorLockCardAdapter extends BaseAdapter {
	private Context context;
	private List<GetDoorLockCardListData> dataList;

	public DoorLockCardAdapter(Context context, List<GetDoorLockCardListData> dataList) {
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
		GetDoorLockCardListData data = dataList.get(position);
		// Only the index and remark are passed, which keeps bindRow independent of the card data
		// class.
		return bindRow(context, convertView, parent, data.getPwdIndex(), data.getPwdNote());
	}

	/** Fills a row of item_door_lock_card: the index as "003" and the remark, or the empty hint. */
	static View bindRow(Context context, View convertView, ViewGroup parent, int index, String remark) {
		// Inflates item_door_lock_card when there is no recycled row. %03d pads the index to three
		// digits, so 7 becomes 007 and 1234 stays 1234. A null or empty remark shows the
		// empty-remark string instead.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_door_lock_card, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textview_label)).setText(String.format("%03d", index));
		((TextView) convertView.findViewById(R.id.textview_remark)).setText(TextUtils.isEmpty(remark)
				? context.getResources().getString(R.string.door_lock_pwd_long_time_empty_remark) : remark);
		return convertView;
	}
}
