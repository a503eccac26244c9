package com.garlefen.smarthome.utils.citylist;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Wraps a list adapter so header rows can go above its items. The city list adds none, so
 * every row is passed to the inner adapter; getHeaderViewCount tells the index bar and the
 * decoration how far the items are shifted.
 */
public abstract class HeaderRecyclerAndFooterWrapperAdapter extends RecyclerView.Adapter<ViewHolder> {
    private final RecyclerView.Adapter<ViewHolder> mInnerAdapter;

    @SuppressWarnings("unchecked")
    public HeaderRecyclerAndFooterWrapperAdapter(RecyclerView.Adapter mInnerAdapter) {
        this.mInnerAdapter = mInnerAdapter;
    }

    /** Binds header row headerPos, made from layoutId and carrying the data o. */
    protected abstract void onBindHeaderHolder(ViewHolder holder, int headerPos, int layoutId, Object o);

    public int getHeaderViewCount() {
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        mInnerAdapter.onBindViewHolder(holder, position - getHeaderViewCount());
    }

    @Override
    public int getItemViewType(int position) {
        return mInnerAdapter.getItemViewType(position - getHeaderViewCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderViewCount() + mInnerAdapter.getItemCount();
    }
}
