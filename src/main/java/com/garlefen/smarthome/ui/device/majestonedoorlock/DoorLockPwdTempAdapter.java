/*
 * Adapts a list of temporary door lock passwords to rows that show the note, a validity line and a
 * status. A row counts as unrestricted when its mode equals its getNo_restrict() value, and it
 * always shows as in use. Any other row is checked by isValid, which parses the end time and
 * compares it with the current time. Expired or unparsable rows have their detail and status
 * cleared. A null list is treated as empty.
 */
package com.garlefen.smarthome.ui.device.majestonedoorlock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.smarthome.service.service.data.GetDoorLockTempPwdListData;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * @Description 临时密码适配器
 *
 */
public class DoorLockPwdTempAdapter extends BaseAdapter{

	private Context context;
	private List<GetDoorLockTempPwdListData> dataList;
	
	/**
	 * Created lazily on the first isValid call and then reused for every later row.
	 */
	private SimpleDateFormat format;
	
	public DoorLockPwdTempAdapter(Context context, List<GetDoorLockTempPwdListData> dataList){
		this.context = context;
		this.dataList = dataList;
	}
	
	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Uses the standard recycling pattern: a new row is inflated and its holder is stored as
		// the tag, and a reused row gets its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.item_door_lock_pwd_temp, null);
			holder.textview_name = (TextView) convertView
					.findViewById(R.id.textview_name);
			holder.textview_detail = (TextView) convertView
					.findViewById(R.id.textview_detail);
			holder.textview_status = (TextView) convertView
					.findViewById(R.id.textview_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textview_name.setText(dataList.get(position).getPwdNote() != null ? dataList.get(position).getPwdNote() : "");
		// Compares the item's own restriction value with its mode, so which mode counts as
		// unrestricted is decided by the data object.
		if(dataList.get(position).getNo_restrict() == dataList.get(position).getPwdMode()){
			//无限制密码
			holder.textview_detail.setText(dataList.get(position).getPwdEndTime() + " " + context.getResources().getString(R.string.door_lock_pwd_temp_pwd_validity01) + " " + context.getResources().getString(R.string.door_lock_pwd_temp_unlimited_time));
			holder.textview_status.setText(context.getResources().getString(R.string.door_lock_pwd_temp_pwd_inuse));
		}else{
			//有限制密码
			if(isValid(dataList.get(position).getPwdEndTime())){
				//密码在有效期内
				holder.textview_detail.setText(dataList.get(position).getPwdEndTime() + " " + context.getResources().getString(R.string.door_lock_pwd_temp_pwd_validity02));
				holder.textview_status.setText(context.getResources().getString(R.string.door_lock_pwd_temp_pwd_inuse));
			}else{
				//密码不在有效期内
				//则不显示密码
				holder.textview_detail.setText("");
				// Both texts are set to empty rather than left alone, because a recycled row would
				// otherwise keep showing the previous item's validity and status.
				holder.textview_status.setText("");
			}
		}
		return convertView;
	}
	
	/**
	 * Returns true only when the current time is strictly before the end time, parsed as
	 * "yyyy-MM-dd HH:mm:ss" in the default time zone. For example, an end time one second in the
	 * past returns false.
	 */
	private boolean isValid(String endTime){
		if(format == null){
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		}
		try {
			long startTimeMillis = System.currentTimeMillis();
			long endTimeMillis = format.parse(endTime).getTime();
			if(startTimeMillis < endTimeMillis){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			// A null end time or text that does not match the pattern is thrown out of parse and
			// lands here, so the row is treated as expired.
			return false;
		}
	}
	
	class ViewHolder {

		private TextView textview_name, textview_detail, textview_status;
	}

}
