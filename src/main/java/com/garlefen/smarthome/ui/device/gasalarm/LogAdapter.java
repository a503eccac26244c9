/*
 * Binds a list of TermLog entries to rows that show the date, the weekday, and the time followed
 * by the log text. A date header appears above the first row and above each row whose day differs
 * from the row before. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.garlefen.smarthome.ui.device.gasalarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.utils.common.CommonUtils;
import com.smarthome.service.service.TermLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LogAdapter extends BaseAdapter {
    private List<TermLog> logs;
    private Context context;

    public LogAdapter(Context context, List<TermLog> logs) {
        this.context = context;
        this.logs = logs;
    }
    public void setLogs(List<TermLog> logs){
        this.logs=logs;
    }

    private class ViewHolder {
        private TextView date;
        private TextView week;
        private TextView content;
        private LinearLayout dateTitle;
        private View line;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return logs == null ? 0 : logs.size();
    }

    @Override
    public Object getItem(int i) {
        return logs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Recycled rows already hold their ViewHolder in the tag, so views are looked up only when
        // a row is first inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_log_info, null);
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            viewHolder.week = (TextView) convertView.findViewById(R.id.week);
            viewHolder.dateTitle = (LinearLayout) convertView.findViewById(R.id.linear_layout);
            viewHolder.content = (TextView) convertView.findViewById(R.id.main_text_view);
            viewHolder.line = convertView.findViewById(R.id.line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TermLog log = logs.get(index);
        DateFormat sdfYmd = new SimpleDateFormat(context.getResources().getString(R.string.date_format_ymd));
        DateFormat sdfWeek = new SimpleDateFormat("EEEE");
        DateFormat sdfHHMM = new SimpleDateFormat("HH:mm");
        // getTime is taken as seconds; appending "000" turns it into milliseconds, so "12" becomes
        // 12000.
        Date date = new Date(Long.parseLong(log.getTime() + "000"));

        viewHolder.date.setText(sdfYmd.format(date));
        viewHolder.week.setText(sdfWeek.format(date));

        // A header is shown on the first row and where this row's date differs from the row
        // above, whatever order the rows are bound in.
        boolean isTag = index == 0
                || !CommonUtils.isSameDate(new Date(Long.parseLong(logs.get(index - 1).getTime() + "000")), date);
        // Both views are set on every bind because a recycled row may still show the header state
        // of another position. The divider line shows only when the header is hidden.
        viewHolder.dateTitle.setVisibility(isTag ? View.VISIBLE : View.GONE);
        viewHolder.line.setVisibility(isTag ? View.GONE : View.VISIBLE);

        viewHolder.content.setText(sdfHHMM.format(date) + "  " + log.getContent());

        return convertView;
    }
}
