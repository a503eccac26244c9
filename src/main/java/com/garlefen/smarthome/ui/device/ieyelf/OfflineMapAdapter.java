/*
 * List adapter for offline map cities that shows each record's name, formatted size and
 * download-state label. Tapping the label calls cityStatusOnClickEvent, which starts or pauses the
 * city's download on the shared MKOfflineMap according to the row's state. It then sends message
 * 1000 to the owner's handler. The adapter never changes a record's state itself; the owner
 * updates records and refreshes the list.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.utils.map.BMapUtil;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOfflineMap;

import java.util.List;

public class OfflineMapAdapter extends BaseAdapter{
	
	private Context context;
	private MKOfflineMap mOffline;
	private List<MyMKOLSearchRecord> mDataList; 
	private Handler myHandler;
	
	public OfflineMapAdapter(Context context, Handler myHandler,
			MKOfflineMap mOffline, List<MyMKOLSearchRecord> mDataList) {
		super();
		this.context = context;
		this.mDataList = mDataList;
		this.mOffline = mOffline;
		this.myHandler = myHandler;
	}
	
	/**
	 * This only swaps the reference, so the caller must call notifyDataSetChanged for the rows to
	 * redraw.
	 */
	public void setDataList(List<MyMKOLSearchRecord> mDataList) {
		this.mDataList = mDataList;
	}
	
	public void setMKOfflineMap(MKOfflineMap mOffline) {
		this.mOffline = mOffline;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, which gives zero rows.
		return mDataList==null?0:mDataList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(mDataList != null){
			// Rows are recycled: a new view is inflated only when none is supplied. Its ViewHolder
			// is kept in the tag so that later reuse skips the findViewById lookups.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_map_city, null);
				holder.cityName = (TextView) convertView.findViewById(R.id.tv_map_city);
				holder.citySize = (TextView) convertView.findViewById(R.id.tv_map_city_size);
				holder.cityStatus = (TextView) convertView.findViewById(R.id.tv_map_city_status);
				holder.line = convertView.findViewById(R.id.view_line);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			final MyMKOLSearchRecord tmp = mDataList.get(position);
			final MKOLSearchRecord entity = tmp.getMkolSearchRecord();
			
			holder.cityName.setText(entity.cityName);
			
			holder.citySize.setText(BMapUtil.formatDataSize(entity.size));
			holder.cityStatus.setText(getCityStatus(tmp));
			// A fresh listener is attached each time the row is bound, so a recycled view acts on
			// the record at its current position.
			holder.cityStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					cityStatusOnClickEvent(tmp,entity);
					myHandler.sendEmptyMessage(1000);
				}
			});
			// The divider is hidden on the last row only; for example, with 5 cities, position 4
			// has no divider.
			holder.line.setVisibility((position == mDataList.size()-1)?View.GONE:View.VISIBLE);
		}
		return convertView;
	}
	
	protected void cityStatusOnClickEvent(MyMKOLSearchRecord tmp,MKOLSearchRecord entity) {
		// UNDEFINED and SUSPENDED start the download, DOWNLOADING pauses it, and WAITING and
		// FINISHED do nothing. These actions match the labels from getCityStatus.
		switch (tmp.getMkDownloadType()) {
		case UNDEFINED://未定义
			mOffline.start(entity.cityID);
			break;
		case WAITING://等待中
			break;
		case DOWNLOADING://下载中
			mOffline.pause(entity.cityID);
			break;
		case SUSPENDED://暂停
			mOffline.start(entity.cityID);
			break;
		case FINISHED://已经下载完成
			break;
		}
	}
	
	private String getCityStatus(MyMKOLSearchRecord tmp){
		String result;
		switch (tmp.getMkDownloadType()) {
		case UNDEFINED://未定义
			result = context.getResources().getString(R.string.download);
			break;
		case WAITING://等待中
			result = context.getResources().getString(R.string.download_wait);
			break;
		case DOWNLOADING://下载中
			result = context.getResources().getString(R.string.downloading);
			break;
		case SUSPENDED://暂停
			result = context.getResources().getString(R.string.download_paused);
			break;
		case FINISHED://已经下载完成
			result = context.getResources().getString(R.string.downloaded);
			break;
		default:
			result = context.getResources().getString(R.string.download);
			break;
		}
		return result;
	}
	
	private class ViewHolder{
		private TextView cityName;
		private TextView citySize;
		private TextView cityStatus;
		private View line;
	}

}
