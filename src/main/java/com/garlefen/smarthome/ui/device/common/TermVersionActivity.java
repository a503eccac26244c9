/*
 * Shows an about screen whose list has a single row, labelled with about_term_version, with the
 * selected terminal's firmware version printed beside it as "V" plus the number. init sets up the
 * title bar and then the adapter. The adapter is created on the first call and only given new data
 * on later calls.
 */
package com.garlefen.smarthome.ui.device.common;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.Service;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_term_version)
public class TermVersionActivity extends TitleViewActivity {

	private static final String TAG = "TermVersionActivity";

	@ViewInject(R.id.listview)
	private ListView listView;
	private TermListAdapter adapter;

	@Override
	public void init() {
		Log.d(TAG, "init TermVersionActivity");
		initTitle();
		initAdapter();
	}

	private void initTitle() {
		initTitleView();
		setCenterViewContent("关于");
		initLeftBackView(null);
	}

	/**
	 * Builds the one-item list; a repeated call swaps in the new list and notifies the adapter
	 * instead of creating a second one.
	 */
	private void initAdapter() {
		List<String> dataList = new ArrayList<String>();
		String lefttext = getResources().getString(R.string.about_term_version);
		dataList.add(lefttext);
		if (adapter == null) {
			adapter = new TermListAdapter(TermVersionActivity.this, dataList);
			listView.setAdapter(adapter);
		} else {
			adapter.setDataList(dataList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Caches a row's two TextViews in the view tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView lefttext;
		private TextView righttext;
	}

	class TermListAdapter extends BaseAdapter {
		private List<String> dataList;
		private Activity activity;

		TermListAdapter(Activity activity, List<String> dataList) {
			this.activity = activity;
			this.dataList = dataList;
		}

		private void setDataList(List<String> dataList) {
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			return (dataList == null) ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end return null instead of throwing.
			return ((dataList == null) || (position > dataList.size() - 1)) ? null : dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TermVersionActivity.ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_term_about, null);
				viewHolder = new TermVersionActivity.ViewHolder();
				viewHolder.lefttext = (TextView) convertView.findViewById(R.id.lefttext);
				viewHolder.righttext = (TextView) convertView.findViewById(R.id.righttext);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (TermVersionActivity.ViewHolder) convertView.getTag();
			}

			// Only the row whose trimmed label equals about_term_version gets a right-hand value,
			// e.g. version 12 shows as "V12"; without a selected terminal the right text is left
			// as it was.
			if (dataList.get(position) != null) {
				viewHolder.lefttext.setText(dataList.get(position));
				if (dataList.get(position).trim()
						.equals(activity.getResources().getString(R.string.about_term_version))) {
					if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
						viewHolder.righttext
								.setText("V" + Service.getInstance().getTermManager().getSelectedTerminal().getVersion());
					}
				}
			}

			return convertView;
		}
	}
}
