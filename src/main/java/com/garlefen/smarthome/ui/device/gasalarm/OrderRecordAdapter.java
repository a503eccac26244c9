/*
 * Binds order records to list rows, each showing the payment type, a negated price converted from
 * cents, the charge name with period and count, the order time and a payment icon. The list is
 * held by reference, so rows reflect whatever the owner has put in it when notifyDataSetChanged is
 * called. Rows are recycled through a ViewHolder kept in the view's tag, and each field found in
 * the row is rebound on every call, so a reused row does not keep the previous record's text.
 */
package com.garlefen.smarthome.ui.device.gasalarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.utils.common.ValueTransform;
import com.smarthome.service.service.data.QueryOrderRecordData;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class OrderRecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stored as the caller's reference; the caller mutates it and then calls notifyDataSetChanged.
     */
    private List<QueryOrderRecordData> dataList;

    public OrderRecordAdapter(Context context, List<QueryOrderRecordData> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int i) {
        // No row object or id is exposed; rows are bound straight from dataList in getView.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // Inflated without a parent, so the item root's layout parameters from the XML are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_alarm_order_record, null);
            viewHolder = new ViewHolder();
            viewHolder.img_head_protrait = (ImageView) view.findViewById(R.id.img_head_protrait);
            viewHolder.textview_type = (TextView) view.findViewById(R.id.textview_type);
            viewHolder.textview_price = (TextView) view.findViewById(R.id.textview_price);
            viewHolder.textview_name = (TextView) view.findViewById(R.id.textview_name);
            viewHolder.textview_time = (TextView) view.findViewById(R.id.textview_time);
            view.setTag(viewHolder);
        } else {
            // A recycled view carries its holder in its tag, saving the findViewById lookups.
            viewHolder = (ViewHolder) view.getTag();
        }

        // Out-of-range positions and a missing holder leave the recycled view unchanged.
        if (i > -1 && dataList != null && i < dataList.size() && viewHolder != null) {

            if (viewHolder.textview_type != null) {
                viewHolder.textview_type.setText(dataList.get(i).getType());
            }
            if (viewHolder.textview_price != null) {
                // total fee is given in cents
                BigDecimal bigDecimal = new BigDecimal(ValueTransform.getInstance().getIntFromString(dataList.get(i).getTotal_fee()) / 100.0);
                // The fee is parsed to an int, divided by 100.0, formatted with two decimals and
                // prefixed with a minus sign, e.g. "1250" gives 12.5 and the text -12.50.
                DecimalFormat format = new DecimalFormat("###0.00");
                viewHolder.textview_price.setText("-" + format.format(bigDecimal));
            }
            if (viewHolder.textview_name != null) {
                StringBuffer sb = new StringBuffer();
                // Text is charge name, slash, validity and unit, then three spaces, X and the
                // count, e.g. name Basic, validity 3, unit 2 and count 1 give Basic/3, the month
                // unit string, and "   X1".
                sb.append(dataList.get(i).getCharge_name()).append("/");
                // A missing or non-numeric validity shows as 0.
                int day = getIntFromString(dataList.get(i).getCharge_validity());
                // Units 1, 2 and 3 select the day, month and year strings; any other unit omits
                // both the number and the unit, leaving only the name and slash before the count.
                if ("1".equals(dataList.get(i).getCharge_unit())) {
                    sb.append(day);
                    sb.append(context.getResources().getString(R.string.day_unit));
                } else if ("2".equals(dataList.get(i).getCharge_unit())) {
                    sb.append(day);
                    sb.append(context.getResources().getString(R.string.month_unit));
                } else if ("3".equals(dataList.get(i).getCharge_unit())) {
                    sb.append(day);
                    sb.append(context.getResources().getString(R.string.year_unit));
                }
                sb.append("   X").append(dataList.get(i).getCharge_count());
                viewHolder.textview_name.setText(sb.toString());

            }
            if(viewHolder.textview_time!=null){
                viewHolder.textview_time.setText(dataList.get(i).getOrder_time());
            }
            if(viewHolder.img_head_protrait!=null){
                // A type containing the localized alipay string gets the Alipay icon; every other
                // type gets the WeChat icon.
                if(dataList.get(i).getType().contains(context.getString(R.string.alipay))){
                    viewHolder.img_head_protrait.setImageResource(R.mipmap.alarm_pay_ali);
                }else{
                    viewHolder.img_head_protrait.setImageResource(R.mipmap.alarm_pay_wechat);
                }
            }

        }


        return view;
    }

    /**
     * Maps 1 to the month unit and 2 to the day unit, and returns an empty string for any other
     * value or when context is null.
     */
    private String getStringByType(String type) {
        String typeString = "";
        if (type != null && context != null) {
            if ("1".equals(type)) {
                typeString = context.getResources().getString(R.string.month_unit);
            }
            if ("2".equals(type)) {
                typeString = context.getResources().getString(R.string.day_unit);
            }
        }

        return typeString;
    }

    /**
     * Returns the validity unchanged except for null or 1, which give an empty string, so a single
     * period shows only the unit.
     */
    private String getStringByValidate(String validate) {
        String validateString = "";
        if (validate != null && !"1".equals(validate)) {
            validateString = validate;
        }

        return validateString;
    }

    /**
     * Parses a decimal integer and returns 0 for null or for text that Integer.parseInt rejects,
     * such as "12a" or a value beyond int range.
     */
    public int getIntFromString(String string) {
        int timeResult = 0;
        if (string != null) {
            try {
                timeResult = Integer.parseInt(string);
            } catch (Exception e) {

            }
        }
        return timeResult;

    }

    /**
     * Caches a row's child views so a recycled row skips the lookups.
     */
    class ViewHolder {
        private TextView textview_type;
        private TextView textview_price;
        private ImageView img_head_protrait;
        private TextView textview_name;
        private TextView textview_time;
    }
}
