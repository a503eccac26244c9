/*
 * Feeds a horizontal strip of dates, each shown as month and day, and colours the row at
 * selectIndex yellow and every other row black. setData and setSelectIndex only swap the stored
 * values; the change appears once the rows are redrawn.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlefen.smarthome.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dates of the horizontal date strip; the selected one is drawn highlighted.
 */
public class HorizontalListViewAdapter extends BaseAdapter {
	private Context context;
	private List<Date> dateList;
	/**
	 * -1 matches no position, so no date is highlighted until setSelectIndex is called.
	 */
	private int selectIndex = -1;
	/**
	 * Formats dates as "MM/dd" in the default locale, so the fourth day of March is drawn as
	 * 03/04.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("MM/dd", Locale.getDefault());

	public HorizontalListViewAdapter(Context context, List<Date> dateList) {
		this.context = context;
		this.dateList = dateList;
	}

	/** Call notifyDataSetChanged afterwards. */
	public void setData(List<Date> dateList) {
		this.dateList = dateList;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	@Override
	public int getCount() {
		return dateList == null ? 0 : dateList.size();
	}

	@Override
	public Object getItem(int position) {
		return dateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_horizontal_date, parent, false);
		}
		TextView dateText = (TextView) convertView.findViewById(R.id.textview_date);
		dateText.setText(format.format(dateList.get(position)));
		// The colour is set on every bind because a recycled row may still carry the highlight of
		// the date it showed before.
		dateText.setTextColor(context.getResources().getColor(position == selectIndex ? R.color.yellow : R.color.black));
		return convertView;
	}
}
