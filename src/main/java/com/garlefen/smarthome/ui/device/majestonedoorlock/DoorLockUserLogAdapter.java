/*
 * Binds door lock log entries to list rows and groups them by day. Each entry's logTime is split
 * at spaces into a date part and a time part; the row shows the time and the description. A header
 * shows the today label or the date for the first entry, and the date wherever an entry's date
 * differs from the one before it, so entries of one day must be adjacent to share a header. The
 * list is held by reference, so rows the caller adds appear after notifyDataSetChanged. The
 * long-based helpers keep their day state in the record fields and sdf.
 */
package com.garlefen.smarthome.ui.device.majestonedoorlock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.smarthome.service.service.data.GetDoorLockUserLogData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DoorLockUserLogAdapter extends BaseAdapter {
	private final String TAG = "DoorLockUserLogAdapter";
	private Context context;
	/**数据源*/
	private List<GetDoorLockUserLogData> dataList;
	
	
	private SimpleDateFormat sdf;//时间格式化
	private int recordYear = 0;
	private int recordMonth = 0;
	private int recordDay = 0;
	
	private String recordYearString;
	private String recordMonthString;
	private String recordDayString;
	
	/**
	 * Chooses the larger row layout in getView; only the three-argument constructor sets it.
	 */
	private boolean bigItem = false;
	
	/**
	 * dataList is kept by reference, not copied, so the caller's later changes show in the list.
	 */
	public DoorLockUserLogAdapter(Context context, List dataList) {
		super();
		this.context = context;
		this.dataList = dataList;
	}
	
	public DoorLockUserLogAdapter(Context context, List dataList,boolean flag) {
		super();
		this.context = context;
		this.dataList = dataList;
		this.bigItem = flag;
	}
	
	@Override
	public int getCount() {
		// A null list shows no rows.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {		
		// getView reads dataList directly, so no item object is returned here.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled; a new one is inflated only when none is passed in, and its views are
		// cached in a ViewHolder tag.
		if(convertView == null) {
			if(bigItem) {
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_door_lock_user_log_item_big, null);
			}else {
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_door_lock_user_log_item, null);
			}
			
			
			viewHolder = new ViewHolder();
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.text_time);
			viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.text_content);
			viewHolder.titleLayout = (LinearLayout) convertView.findViewById(R.id.layout_user_log_title);
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.text_user_log_title);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null description shows as empty text.
		viewHolder.contentTextView.setText(dataList.get(position).getLogDesc() != null?dataList.get(position).getLogDesc() : "");
		if(dataList.get(position).getLogTime() != null) {
			try {
				// logTime is expected as a date and a time separated by a space. If there is no
				// time part, the time is shown empty.
				viewHolder.timeTextView.setText(dataList.get(position).getLogTime().split(" ")[1]);
			}catch(Exception e) {
				viewHolder.timeTextView.setText("");
				
			}
			// The date part, e.g. "yyyy-MM-dd" taken from "yyyy-MM-dd HH:mm:ss"; headers compare
			// this text.
			String time = dataList.get(position).getLogTime().split(" ")[0];
			// The first row always gets a header: the today label when its date matches today,
			// otherwise the date itself.
			if(position == 0) {
				if(isToday(time)) {
					viewHolder.titleLayout.setVisibility(View.VISIBLE);
					viewHolder.titleTextView.setText(context.getResources().getString(R.string.door_lock_today));
				}else {
					viewHolder.titleLayout.setVisibility(View.VISIBLE);
					viewHolder.titleTextView.setText(time);
				}
			}else {
				// Later rows show a header only when their date differs from the previous entry's
				// date.
				if(isOtherDay(time,position - 1)) {
					viewHolder.titleLayout.setVisibility(View.VISIBLE);
					viewHolder.titleTextView.setText(time);
				}else {
					// Hidden explicitly because a recycled row may still have its header showing.
					viewHolder.titleLayout.setVisibility(View.GONE);
				}
			}
		}else {
			viewHolder.timeTextView.setText("");
			// Without a log time, both the time and the header are cleared.
			viewHolder.titleLayout.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * 功能：判断时间戳是否是今天
	 * @param timestamp
	 */
	private boolean isToday(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		Date today_start = new Date(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
				calendar.get(Calendar.DATE), 0, 0, 0);
		return today_start.before(new Date(timestamp));
	}
	
	/**
	 * Matches by substring, so a bare date and a full date-time string both count when they
	 * contain today's yyyy-MM-dd.
	 */
	private boolean isToday(String timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String today = sdf.format(System.currentTimeMillis());
		if(timestamp.contains(today)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 功能：时间戳转换成时间
	 * @param timestamp
	 * @return
	 */
	private String getFormatDate(long timestamp) {
		Date date = new Date(timestamp);
		// Replaces the shared sdf field, which isOtherDay and recordTime reuse once it is set.
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		String timeString = sdf.format(date);
		return timeString;
	}
	
	/**
	 * 功能：判断时间戳对应的日期是否与记录的年月日不同
	 * @param timestamp
	 * @return
	 */
	private boolean isOtherDay(long timestamp) {
		// Compares against the fields set by recordTime(long); before any such call they are 0, so
		// every date counts as another day.
		boolean isOther = false;
		if(sdf == null) {
			sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		}
		String time = sdf.format(new Date(timestamp));
		String[] date = time.split("-");
		if(Integer.parseInt(date[0]) != recordYear ||
				Integer.parseInt(date[1]) != recordMonth ||
				Integer.parseInt(date[2]) != recordDay) {
			isOther = true;
		}else {
			isOther = false;
		}
		return isOther;
	}
	
	private boolean isOtherDay(String timestamp,int position) {
		boolean isOther = false;
		// With no previous entry, the date is not another day.
		if(position < 0) {
			return isOther;
		}
		// A null previous time or a date with fewer than three dash-separated parts throws and
		// leaves false, so no header is shown.
		try {
			String time_last = dataList.get(position).getLogTime();
			String[] time_last_ = time_last.split(" ")[0].split("-");
			String[] time = timestamp.split("-");
			if(!time[0].equals(time_last_[0])
					|| !time[1].equals(time_last_[1])
					|| !time[2].equals(time_last_[2])) {
				isOther = true;
			}else {
				isOther = false;
			}
		}catch(Exception e) {
			
		}
		
		return isOther;
	}
	
	/**
	 * 功能：记录时间戳对应的年月日
	 * @param timestamp
	 */
	private void recordTime(long timestamp) {
		if(sdf == null) {
			sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		}
		String time = sdf.format(new Date(timestamp));
		String[] date = time.split("-");
		recordYear = Integer.parseInt(date[0]);
		recordMonth = Integer.parseInt(date[1]);
		recordDay = Integer.parseInt(date[2]);
	}
	
	/**
	 * 功能：记录时间字符串对应的年月日
	 * @param timestamp
	 */
	private void recordTime(String timestamp) {
		// With fewer than three parts this throws after the fields for the parts present are set,
		// and those values stay.
		try {
			String[] date = timestamp.split("-");
			recordYearString = date[0];
			recordMonthString = date[1];
			recordDayString = date[2];
		}catch(Exception e) {
			
		}
	}
	
	/**
	 * Caches a row's views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView timeTextView;
		private TextView contentTextView;
		private LinearLayout titleLayout;
		private TextView titleTextView;
	}
}
