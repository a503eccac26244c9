/*
 * Adapts a list of sleep-time choices to list rows, reusing each row's views through a ViewHolder
 * kept in the view tag. Every row shows its time text and a check mark when that choice is
 * checked. The divider is hidden on the first row.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlefen.smarthome.R;

import java.util.List;

public class TermSleepTimeAdapter extends BaseAdapter {

	private Context context;
	private List<ModifySleepTimeActivity.SleepTimeInfo> mDataList;

	public TermSleepTimeAdapter(Context context,
			List<ModifySleepTimeActivity.SleepTimeInfo> datas) {
		this.context = context;
		this.mDataList = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView still expect a list.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({"ResourceAsColor", "InflateParams"})
	@Override
	public View getView(int positon, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the root layout parameters of the row layout are not
			// applied.
			view = LayoutInflater.from(context).inflate(
					R.layout.item_term_sleep_time, null);
			holder.sleepTime = (TextView) view.findViewById(R.id.tv_term_sleep_time);
			holder.checkbox = (TextView) view.findViewById(R.id.checkbox_sleep_time);
			holder.line = view.findViewById(R.id.line3);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ModifySleepTimeActivity.SleepTimeInfo data = mDataList.get(positon);
		// Row 0 has no divider above it; every later row shows one.
		holder.line.setVisibility(positon==0?View.GONE:View.VISIBLE);
		holder.sleepTime.setText(data.getSleepTime());
		holder.checkbox.setVisibility(data.isChecked()?View.VISIBLE:View.GONE);
		return view;
	}

	class ViewHolder {
		private TextView checkbox;
		private TextView sleepTime;
		private View line;
	}
}
