/*
 * Shows a list of available GSM service offers as rows, each with a name, a per-period price, a
 * total price, a hidden detail text and a renew button. Each row is inflated once and then reused
 * through a ViewHolder kept in the view's tag. Clicks are passed on rather than handled here: a
 * renew tap passes the row position to the RenewServiceOnClickListener, and a name tap passes the
 * position and that row's detail view to the NameOnClickListener. The owner sets both listeners
 * after construction. The list is held by reference, so the owner edits it and then calls
 * notifyDataSetChanged.
 */
package com.garlefen.smarthome.ui.device.gasalarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.smarthome.service.service.data.GsmAvailableServiceData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AvailableServiceAdapter extends BaseAdapter {

    private final String TAG="ReceivedServiceAdapter";

    private Context context;
    /**
     * Stored as given, not copied, so changes the owner makes to this list show up after the next
     * notifyDataSetChanged.
     */
    private List<GsmAvailableServiceData> dataList;
    private RenewServiceOnClickListener onClickListener;
    private NameOnClickListener nameOnClickListener;

    public AvailableServiceAdapter(Context context, List<GsmAvailableServiceData> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of failing, so the ListView just stays empty.
        return dataList==null ? 0:dataList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (context==null) {
            return convertView;
        }
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_alarm_available_service, null);
            viewHolder = new ViewHolder();
            viewHolder.textview_service_name = (TextView) convertView.findViewById(R.id.textview_service_name);
            viewHolder.textview_price = (TextView) convertView.findViewById(R.id.textview_price);
            viewHolder.textview_renew_service = (TextView) convertView.findViewById(R.id.textview_renew_service);
            viewHolder.textview_price_total = (TextView) convertView.findViewById(R.id.textview_price_total);
            viewHolder.textview_detail = (TextView) convertView.findViewById(R.id.textview_detail);
            // Keeping the holder in the tag lets a recycled view skip the findViewById lookups in
            // the else branch.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (viewHolder == null ) {
            return convertView;
        }
        // Rows outside the list bounds, or a missing list, come back as the bare inflated or
        // recycled view with nothing bound.
        if (dataList == null || position <= -1 || position >= dataList.size()) {
            return convertView;
        }
        // The listener is set again on every bind because a recycled view may now show a different
        // position, and each new closure captures the current one.
        if (viewHolder.textview_renew_service != null) {
            viewHolder.textview_renew_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(position);
                    }
                }
            });
        }
        if (dataList.get(position) != null) {
            if (viewHolder.textview_service_name != null) {
                final String name=dataList.get(position).getName();
                viewHolder.textview_service_name.setText(name);
                // Copied into a final local so the anonymous listener can capture it; the click
                // then hands over this row's own detail view.
                final ViewHolder holder=viewHolder;
                viewHolder.textview_service_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(nameOnClickListener!=null){
                            nameOnClickListener.onClick(position,holder.textview_detail);
                        }
                    }
                });
            }
            if (viewHolder.textview_price != null) {
                if (context != null) {
                    // The text is built as unit char, then price, "/", validity label and period
                    // unit. For example, price 30, validity "3" and type "1" give unit + "30/3" +
                    // month unit, while validity "1" gives unit + "30/" + month unit. Only the
                    // first price-validity entry is used.
                    viewHolder.textview_price.setText(context.getResources().getString(R.string.service_price_unit_char)
                            + dataList.get(position).getPrice() + "/" + getStringByValidate(dataList.get(position)
                            .getPriceValidityList().get(0).getValidity()) + getStringByType(dataList.get(position).getType()));
                }
            }
            if (viewHolder.textview_price_total != null) {
                if (context != null) {
                    viewHolder.textview_price_total.setText(context.getResources().getString(R.string.service_price_unit_char)
                            + dataList.get(position).getPrice());
                }
            }
            if(viewHolder.textview_detail!=null){
                viewHolder.textview_detail.setText(dataList.get(position).getDetails());
                // The detail text is hidden on every bind, so a row that gets bound again (for
                // example after notifyDataSetChanged) starts collapsed whatever its earlier state.
                viewHolder.textview_detail.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views so they are looked up once per inflated view.
     */
    class ViewHolder {
        private TextView textview_service_name;
        private TextView textview_price;
        private TextView textview_renew_service;
        private TextView textview_price_total;
        private TextView textview_detail;
    }

    public void setOnClickListener(RenewServiceOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setNameOnClickListener(NameOnClickListener nameOnClickListener) {
        this.nameOnClickListener = nameOnClickListener;
    }

    /**
     * Receives the position of the row whose renew button was tapped.
     */
    interface RenewServiceOnClickListener {
        public void onClick(int position);
    }

    /**
     * Receives the tapped row's position and its detail view, which the receiver may show or hide.
     */
    interface NameOnClickListener{
        public void onClick(int position,View view);
    }

    /**
     * Maps "1" to the month unit and "2" to the day unit. Any other code, a null type or a null
     * context gives an empty string, so the price text simply ends after the validity.
     */
    private String getStringByType(String type) {
        String typeString = "";
        if (type == null || context == null) {
            return typeString;
        }
        if ("1".equals(type)) {
            typeString = context.getResources().getString(R.string.month_unit);
        }
        if ("2".equals(type)) {
            typeString = context.getResources().getString(R.string.day_unit);
        }
        return typeString;
    }

    /**
     * A validity of "1" becomes empty so a single period reads "/month" rather than "/1month".
     * Other values are returned unchanged, and null becomes empty.
     */
    private String getStringByValidate(String validate) {
        String validateString = "";
        if (validate == null) {
            return validateString;
        }
        if (!"1".equals(validate)) {
            validateString = validate;
        }
        return validateString;
    }

    private String getEndTime(String endat, String type, String validity) {
        String endTime = "";
        try {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日");
            if (endat != null && !endat.isEmpty()) {
                String[] time = endat.split("-");
                calendar.set(Integer.parseInt(time[0]), Integer.parseInt(time[1]) - 1, Integer.parseInt(time[2]));
            }
            endTime = endTime + context.getResources().getString(R.string.alarm_buy_service_timehint1);
            endTime= endTime + sdf.format(calendar.getTime());
            endTime = endTime + context.getResources().getString(R.string.alarm_buy_service_timehint2);
            if ("1".equals(type)) {
                int month = calendar.get(Calendar.MONTH);
                calendar.set(Calendar.MONTH, month + Integer.parseInt(validity));
            }
            if ("2".equals(type)) {
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                calendar.set(Calendar.DAY_OF_MONTH, day + Integer.parseInt(validity));
            }
            endTime = endTime + sdf.format(calendar.getTime());
        } catch (Exception e) {
        }
        return endTime;
    }
}
