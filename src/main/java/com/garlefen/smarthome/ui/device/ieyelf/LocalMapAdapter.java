/*
 * Binds a list of downloaded offline-map city entries to list rows, one row per element, showing
 * the city name, the formatted data size and a blue delete label. Rows reuse inflated views
 * through a ViewHolder stored as the view's tag. Tapping a row's delete label does not remove
 * anything here. Instead it posts a message with what 1003 and the city's ID in arg1 to the
 * handler passed in, so the owning screen does the deletion and can then supply a new list.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.utils.map.BMapUtil;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;

import java.util.List;

/**
 * 已下载地图列表适配器
 */

public class LocalMapAdapter extends BaseAdapter{

	private Context context;
	private List<MKOLUpdateElement> mDataList;
	private Handler myHandler;

	public LocalMapAdapter(Context context,Handler myHandler,List<MKOLUpdateElement> mDataList){
		this.context=context;
		this.mDataList = mDataList;
		this.myHandler = myHandler;
	}

	/**
	 * Only replaces the list reference; rows redraw once the caller calls notifyDataSetChanged.
	 */
	public void setDataList(List<MKOLUpdateElement> mDataList){
		this.mDataList=mDataList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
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
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (mDataList != null){
			ViewHolder holder = null;
			// A null convertView means there is no recycled row, so a row is inflated and its
			// child views are cached in a holder; otherwise the cached holder is read back from
			// the tag.
			if (convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
					R.layout.item_map_city, null);
				holder.tv_map_city = (TextView) convertView
					.findViewById(R.id.tv_map_city);
				holder.tv_map_city_size=(TextView) convertView
					.findViewById(R.id.tv_map_city_size);
				holder.tv_map_city_status=(TextView) convertView
					.findViewById(R.id.tv_map_city_status);
				holder.view_line=convertView.findViewById(R.id.view_line);
				convertView.setTag(holder);
				}
			else{
				holder = (ViewHolder) convertView.getTag();
				}
			
			final MKOLUpdateElement entity = mDataList.get(position);
			holder.tv_map_city.setText(entity.cityName);
			holder.tv_map_city_size.setText(BMapUtil.formatDataSize(entity.size));
			
			holder.tv_map_city_status.setTextColor(context.getResources().getColor(R.color.blue));
			holder.tv_map_city_status.setText(context.getResources().getString(R.string.delete));				
			// The listener captures the final entity of this position, and a recycled row gets a
			// new listener on each bind, so a tap always refers to the city currently shown.
			holder.tv_map_city_status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Message msg=myHandler.obtainMessage();
					msg.what=1003;
					msg.arg1=entity.cityID;
					msg.sendToTarget();
				}
			});
			// Hides the divider under the last row only; with 3 cities, position 2 gets GONE and
			// positions 0 and 1 get VISIBLE.
			holder.view_line.setVisibility(position == mDataList.size() - 1 ? View.GONE:View.VISIBLE);
			}
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_map_city,tv_map_city_size,tv_map_city_status;
		private View view_line;
	}
}
