/*
 * Shows each CityBean as a plain text row and passes the tapped city name to the listener. Rows
 * are TextViews built in code, so no layout file is involved, and each bind attaches a fresh click
 * listener that carries that row's name.
 */
package com.garlefen.smarthome.utils.citylist;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * One row per city, built in code; a tap reports the city name.
 */
public class CityAdapter extends RecyclerView.Adapter<ViewHolder> {
    private final Context context;
    private List<CityBean> mDatas;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, String city);
    }

    public CityAdapter(Context context, List<CityBean> datas) {
        this.context = context;
        this.mDatas = datas;
    }

    /**
     * Only swaps the list reference; nothing here tells the RecyclerView that the rows changed.
     */
    public void setDatas(List<CityBean> datas) {
        this.mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sizes are given in dp and converted with the screen density: a 44 dp row is 132 px at
        // density 3.
        float density = context.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(context);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.DKGRAY);
        textView.setBackgroundColor(Color.WHITE);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured as final so a click reports the name the row was bound with, even though
        // holders are reused for other positions.
        final String city = mDatas.get(position).getCity();
        ((TextView) holder.itemView).setText(city);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, city);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any data arrives.
        return mDatas == null ? 0 : mDatas.size();
    }
}
