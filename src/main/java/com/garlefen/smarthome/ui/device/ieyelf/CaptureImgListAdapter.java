/*
 * Outer list adapter with one row per date, each holding a date header and an inner grid of that
 * date's snapshots. Every bind builds a fresh CaptureImgGridAdapter in the current edit mode and
 * records it in gridMap under the date, so setProgress can reach the grid that shows a file. A
 * click on a grid item joins all dates' snapshots into one list and sends message 1001 with the
 * item's index in that joined list and the list itself. The adapter listens to its own ListView's
 * scrolling to track the first visible row, which notifyDataSetChanged restores before redrawing.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.view.widget.MyGridView;
import com.smarthome.service.service.termdata.ExpandSnapData;
import com.smarthome.service.service.termdata.ListSnapData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaptureImgListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	private List<ListSnapData> mDataList;
	private Context context;
	private Handler myHandler;
	private boolean isEidtMode;
	private ListView listView;
	/**
	 * Updated by onScroll and read back by notifyDataSetChanged to keep the scroll position.
	 */
	private int mFirstVisibleItem;
	/**
	 * Keyed by date, so the most recently bound grid for a date replaces the earlier one.
	 */
	private Map<String, CaptureImgGridAdapter> gridMap = new HashMap<String, CaptureImgGridAdapter>();

	public CaptureImgListAdapter(Context context, ListView listView, Handler myHandler, List<ListSnapData> mDataList) {
		this.context = context;
		this.listView = listView;
		this.listView.setOnScrollListener(this);
		this.myHandler = myHandler;
		this.mDataList = mDataList;
	}

	@Override
	public int getCount() {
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

	public void setEditMode(boolean isEidtMode) {
		this.isEidtMode = isEidtMode;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// Selecting the remembered row before the redraw keeps the view in place; if row 3 was at
		// the top it stays there after edit mode toggles.
		listView.setSelection(mFirstVisibleItem);
		super.notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_img_capture_list, null);
			holder.date = (TextView) convertView.findViewById(R.id.tv_data);
			holder.gird = (MyGridView) convertView.findViewById(R.id.grid_photo);
			holder.shade = (TextView) convertView.findViewById(R.id.operation_shadow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ListSnapData listSnapData = mDataList.get(position);
		holder.date.setText(listSnapData.getDate());

		// A new grid adapter on every bind means that row's progress map starts empty and fills
		// again as cells are drawn.
		CaptureImgGridAdapter adapter = new CaptureImgGridAdapter(context, myHandler, listSnapData.getSnapDatas(), holder.gird);
		adapter.isdelete(isEidtMode);
		gridMap.put(listSnapData.getDate(), adapter);
		holder.gird.setAdapter(adapter);
		holder.gird.setSelector(R.color.transparent);
		holder.gird.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The joined list follows mDataList order, so with dates of 4 and 3 snapshots,
				// tapping the second cell of the second date gives pos 5. If no item matches, pos
				// stays 0.
				List<ExpandSnapData> snap_all = new ArrayList<ExpandSnapData>();
				for(int i = 0;i < mDataList.size();i++) {
					snap_all.addAll(mDataList.get(i).getSnapDatas());
				}
				
				int pos = 0;
				for(int i = 0;i < snap_all.size();i++) {
					if(listSnapData.getSnapDatas().get(position).equals(snap_all.get(i))){
						pos = i;
						break;
					}
				}
				
				Message msg = myHandler.obtainMessage();
				msg.what = 1001;
				Bundle bundle = new Bundle();
				// The key is spelled "postion", and the receiver must read that exact key.
				bundle.putInt("postion", pos);
				bundle.putSerializable("imagelist", (Serializable)snap_all);
				msg.setData(bundle);
				msg.sendToTarget();
			}
		});
		// Only the last row shows its shade view.
		holder.shade.setVisibility(position == mDataList.size() - 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * 重置当前进度
	 * @param progressTag
	 * @param percent
	 */
	public void setProgress(String gridTag, String progressTag, int percent) {
		try{
			// An unknown date is ignored; progressTag is the file path the inner adapter keys its
			// progress views by.
			if(gridMap.containsKey(gridTag)){
				gridMap.get(gridTag).setProgress(progressTag, percent);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 重置数据列表
	 * @param mDataList
	 */
	public void setData(List<ListSnapData> mDataList) {
		this.mDataList = mDataList;
		// The grid adapters belong to the old rows, so the map is emptied and refills as getView
		// binds the new ones.
		gridMap.clear();
		notifyDataSetChanged();
	}

	public class ViewHolder {
		public TextView date;
		public MyGridView gird;
		private TextView shade;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem;
	}
}
