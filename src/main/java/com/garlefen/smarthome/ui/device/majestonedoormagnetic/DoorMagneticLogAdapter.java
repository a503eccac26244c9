/*
 * Adapter that turns a list of door-sensor log records into rows showing each record's description
 * and its time of day, with a date header above the first row of each day. A log time is split on
 * a space: part 0 is the date, split again on "-" for year, month and day, and part 1 is the clock
 * time. The first row always gets a header, which reads as "today" when its date is the current
 * one. Any later row gets a header only when its date differs from the row just above it. Rows
 * reuse their views through a ViewHolder kept in the view tag.
 */
package com.garlefen.smarthome.ui.device.majestonedoormagnetic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.smarthome.service.service.data.GetDoorMagneticLogData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DoorMagneticLogAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference as given, so the caller's later changes show on the next getView.
     */
    private List<GetDoorMagneticLogData> dataList;
    private final String TAG = "DoorMagneticLogAdapter";

    private int recordYear = 0;
    private int recordMonth = 0;
    private int recordDay = 0;
    private String recordYearString;
    private String recordMonthString;
    private String recordDayString;

    /**
     * Chooses the row layout, but only when a view is first inflated; recycled views keep the
     * layout they were built with.
     */
    private boolean bigItem = false;

    /**
     * Leaves bigItem false, so rows use the smaller layout.
     */
    public DoorMagneticLogAdapter(Context context, List dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public DoorMagneticLogAdapter(Context context, List dataList, boolean bigItem) {
        this.context = context;
        this.dataList = dataList;
        this.bigItem = bigItem;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0; getView reads rows from
        // dataList directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            if (bigItem) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_door_lock_user_log_item_big, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_door_lock_user_log_item, null);
            }
            viewHolder = new ViewHolder();
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.text_time);
            viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.text_content);
            viewHolder.titleLayout = (LinearLayout) convertView.findViewById(R.id.layout_user_log_title);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.text_user_log_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null description is shown as empty text.
        viewHolder.contentTextView.setText(dataList.get(position).getLogDesc() != null? dataList.get(position).getLogDesc() : "");
        if (dataList.get(position).getLogTime() != null) {
            try {
                // A time with no space throws here, and the time is shown empty.
                viewHolder.timeTextView.setText(dataList.get(position).getLogTime().split(" ")[1]);
            }catch (Exception e){
                viewHolder.timeTextView.setText("");
            }
            // For a time of the form yyyy-MM-dd HH:mm:ss, this keeps yyyy-MM-dd for the header.
            String time = dataList.get(position).getLogTime().split(" ")[0];

            // Both branches set the header's visibility, which is needed because a recycled view
            // may still show the header of another row.
            if (position == 0) {
                if (isToday(time)) {
                    viewHolder.titleLayout.setVisibility(View.VISIBLE);
                    viewHolder.titleTextView.setText(context.getResources().getString(R.string.door_lock_today));
                } else {
                    viewHolder.titleLayout.setVisibility(View.VISIBLE);
                    viewHolder.titleTextView.setText(time);
                }
            } else {
                // Passes the row above; the header shows only when its year, month or day string
                // differs from this row's date.
                if (isOtherDay(time, position - 1)) {
                    viewHolder.titleLayout.setVisibility(View.VISIBLE);
                    viewHolder.titleTextView.setText(time);
                } else {
                    viewHolder.titleLayout.setVisibility(View.GONE);
                }
            }

        } else {
            // With no time, both the time and the header are cleared so that a recycled row keeps
            // no old values.
            viewHolder.timeTextView.setText("");
            viewHolder.titleLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * @param timeInMillis 时间戳
     * @return boolean
     */
    private boolean isToday(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        Date today_start = new Date(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        Date oderDate = new Date(timeInMillis);
        return today_start.before(oderDate);
    }

    /**
     * Formats the current time as yyyy-MM-dd and checks whether the log's date string contains it.
     */
    private boolean isToday(String logTime) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(System.currentTimeMillis());
        return logTime.contains(date);
    }

    private String getFormatDate(long timeInMillis) {
        Date date = new Date(timeInMillis);
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * Shared by the methods that take a long; getFormatDate replaces it with a new formatter on
     * each call.
     */
    private SimpleDateFormat sdf;

    private boolean isOtherDay(long timeInMillis) {

        if (sdf == null) {
            sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }
        SimpleDateFormat finalsdf = sdf;
        String[] date = finalsdf.format(new Date(timeInMillis)).split("-");
        if (Integer.parseInt(date[0]) != recordYear || Integer.parseInt(date[1]) != recordMonth || Integer.parseInt(date[2]) != recordDay) {
            return true;
        }
        return false;
    }


    /**
     * Compares the three date fields as strings. Any exception, such as a null time or fewer than
     * three fields, is swallowed and gives false, so no header is shown.
     */
    private boolean isOtherDay(String logTime, int position) {
        if (position >= 0) {
            try {
                String time_last = dataList.get(position).getLogTime().split(" ")[0];
                String[] time_last_ = time_last.split("-");
                String[] time = logTime.split("-");
                if (!time[0].equals(time_last_[0]) || !time[1].equals(time_last_[1]) || !time[2].equals(time_last_[2])) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Stores year, month and day in the fields that isOtherDay(long) compares against.
     */
    private void recordTime(long timeInMillis) {
        if (sdf == null) {
            sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }
        SimpleDateFormat finalsdf = sdf;
        String[] date = finalsdf.format(new Date(timeInMillis)).split("-");
        recordYear = Integer.parseInt(date[0]);
        recordMonth = Integer.parseInt(date[1]);
        recordDay = Integer.parseInt(date[2]);
    }


    /**
     * Fewer than three fields throw inside the try, so the string fields may be left partly set.
     */
    private void recordTime(String logtime) {
        try {
            String[] time = logtime.split("-");
            recordYearString = time[0];
            recordMonthString = time[1];
            recordDayString = time[2];
        } catch (Exception e) {
        }

    }

    class ViewHolder {

        private TextView timeTextView;
        private TextView contentTextView;
        private LinearLayout titleLayout;
        private TextView titleTextView;
    }

}
