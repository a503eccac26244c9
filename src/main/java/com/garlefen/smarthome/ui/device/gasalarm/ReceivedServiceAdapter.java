/*
 * Binds a list of GSM service records to list rows, one row per record, with each row showing a
 * name, a start date, an end date and a details text. Views are inflated once and reused through a
 * ViewHolder stored in the view's tag. Each bind re-attaches two click handlers that report the
 * row position to host-supplied listeners. A record counts as expired when its end date has passed
 * or cannot be parsed, and expired names get a bracketed, resized suffix. The displayed end date
 * is one day before the stored end date.
 */
package com.garlefen.smarthome.ui.device.gasalarm;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.smarthome.service.service.data.GsmReceivedServiceData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ReceivedServiceAdapter extends BaseAdapter {

    private final String TAG = "ReceivedServiceAdapter";
    /**
     * Kept by reference and read on every getCount and getView call, so changes to the caller's
     * list show after the next refresh; a null list counts as zero rows.
     */
    private List<GsmReceivedServiceData> dataList;
    private Context context;
    private RenewServiceOnClickListener onClickListener;
    private NameOnClickListener nameOnClickListener;


    public ReceivedServiceAdapter(Context context, List<GsmReceivedServiceData> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows read dataList by position inside getView rather than going through getItem or
        // getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Without a context nothing can be inflated and no resources can be read, so the incoming
        // view, which may be null, is returned untouched.
        if (context == null) {
            return view;
        }
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_alarm_received_service, null);
            holder = new ViewHolder();
            holder.textview_service_name = (TextView) view.findViewById(R.id.textview_service_name);
            holder.textview_service_start = (TextView) view.findViewById(R.id.textview_service_start);
            holder.textview_service_end = (TextView) view.findViewById(R.id.textview_service_end);
            holder.textview_renew_service = (TextView) view.findViewById(R.id.textview_renew_service);
            holder.textview_detail = (TextView) view.findViewById(R.id.textview_detail);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if(holder == null){
            return view;
        }
        // Index guard: a row outside the list keeps whatever content the recycled view already
        // had.
        if (dataList == null || i <= -1 || i >= dataList.size()) {
            return view;
        }
        if (holder.textview_renew_service != null) {
            // Listeners are re-created on each bind so the captured i matches the row now shown; a
            // recycled view would otherwise report the position it was first bound to.
            holder.textview_renew_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onClick(i);
                    }
                }
            });
        }
        if (holder.textview_service_name != null) {
            final ViewHolder finalHolder = holder;
            holder.textview_service_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (nameOnClickListener != null) {
                        // Hands over the row's detail TextView, which getView hides on every bind.
                        nameOnClickListener.onclick(i, finalHolder.textview_detail);
                    }
                }
            });
        }
        // A null entry returns after the listeners are set, so the texts still come from the
        // view's previous row.
        if(dataList.get(i) == null ){
            return view;
        }
        if (holder.textview_service_name != null) {
            String serviceName = dataList.get(i).getName();
            if (isValid(dataList.get(i).getEnd_at())) {
                holder.textview_service_name.setText(serviceName);
            } else {
                String expiredString = context.getResources().getString(R.string.service_invalid);
                String leftBracket = "(";
                String rightBracket = ")";
                // Example: name "Gas" with suffix text "X" gives "Gas(X)"; the span runs from
                // index 3 to 6 and covers "(X)". indexOf finds the first bracket, so a name that
                // itself contains "(" moves the span start into the name.
                String expiredstr = serviceName + leftBracket + expiredString + rightBracket;
                SpannableStringBuilder sp = new SpannableStringBuilder(expiredstr);
                sp.setSpan(new AbsoluteSizeSpan(sp2px(context, 14)),
                        expiredstr.indexOf(leftBracket), expiredstr.indexOf(rightBracket) + 1,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.textview_service_name.setText(sp);
            }
        }
        if (holder.textview_service_start != null) {
            holder.textview_service_start.setText(dataList.get(i).getStart_at());
        }
        if (holder.textview_service_end != null) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                // Dates are parsed as yyyy-MM-dd. Subtracting one day from day 1 rolls back into
                // the previous month because Calendar is lenient by default. If parsing fails, the
                // exception is swallowed and the field keeps its earlier text.
                calendar.setTimeInMillis(sdf.parse(dataList.get(i).getEnd_at()).getTime());
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                holder.textview_service_end.setText(sdf.format(calendar.getTime()));
            } catch (Exception e) {
            }
        }
        if (holder.textview_detail != null) {
            holder.textview_detail.setText(dataList.get(i).getDetails());
            // Details are hidden again on each bind, so a detail opened through the name listener
            // collapses once its view is rebound.
            holder.textview_detail.setVisibility(View.GONE);
        }

        return view;
    }

    class ViewHolder {

        private TextView textview_service_name, textview_service_start, textview_service_end;
        private TextView textview_renew_service, textview_detail;

    }

    public void setOnClickListener(RenewServiceOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    interface RenewServiceOnClickListener {
        void onClick(int position);
    }

    public void setOnNameOnClickListener(NameOnClickListener nameOnClickListener) {
        this.nameOnClickListener = nameOnClickListener;
    }

    interface NameOnClickListener {
        void onclick(int position, View view);
    }

    /**
     * The date is parsed to local midnight, so a service becomes invalid from the start of its
     * end_at day. A null or unparsable date also counts as invalid.
     */
    private boolean isValid(String end_at) {
        if (end_at != null) {
            try {
                boolean b = true;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                long endTime = sdf.parse(end_at).getTime();
                if (endTime < System.currentTimeMillis()) {
                    b = false;
                }
                return b;
            } catch (Exception e) {
            }
        }
        return false;
    }

    // 将sp值转换为px值，保证文字大小不变
    private int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // The scaled density includes the user's font scale, and the added 0.5 rounds to the
        // nearest pixel. For example, 14sp at 2.75 gives 38.5 + 0.5, which truncates to 39.
        return (int) (spValue * fontScale + 0.5f);
    }


    /**
     * Builds hint1 + start date + hint2 + end date. The start comes from a "y-M-d" buytime, or
     * from today when buytime is empty or null. validity_type "1" adds validity months and "2"
     * adds validity days. Any parse error stops the build and returns whatever text was already
     * appended.
     */
    private String getEndTime(String buytime, String validity_type, String validity) {
        String result = "";
        try {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            if (buytime != null && !buytime.isEmpty()) {
                String[] date = buytime.split("-");
                calendar.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
            }

            result += context.getResources().getString(R.string.alarm_buy_service_timehint1);
            result += sdf.format(calendar.getTime());
            result += context.getResources().getString(R.string.alarm_buy_service_timehint2);
            //1:month 2:day
            if ("1".equals(validity_type)) {
                int month = calendar.get(Calendar.MONTH);
                calendar.set(Calendar.MONTH, month + Integer.parseInt(validity));
            }
            if ("2".equals(validity_type)) {
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                calendar.set(Calendar.DAY_OF_MONTH, day + Integer.parseInt(validity));
            }

            result += sdf.format(calendar.getTime());
        } catch (Exception ignored) {
        }

        return result;
    }

}
