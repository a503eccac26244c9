/*
 * Binds a list of strings to RecyclerView items, each showing the parts of an entry before and
 * after its first newline in two text views. One position, held in light, is drawn in yellow with
 * a deep-yellow bottom line, while all other positions are drawn black over a white line. Every
 * item view uses this adapter as its click listener, and the click forwards the position stored as
 * a view tag at bind time to the listener given to setOnItemClickListener.
 */
package com.garlefen.smarthome.ui.device.gasalarm;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garlefen.smarthome.R;

import java.util.LinkedList;

public class GalleryAdapter extends
		RecyclerView.Adapter<GalleryAdapter.ViewHolder> implements
		View.OnClickListener {

	private LayoutInflater mInflater;
	private LinkedList<String> mDatas;
	private AdapterView.OnItemClickListener mOnItemClickListener = null;
	/**
	 * Index of the highlighted item. It starts at the last entry, or at -1 for an empty list,
	 * which matches no position.
	 */
	private int light = -1;
	private Activity activity;
	public GalleryAdapter(Activity activity, Context context, LinkedList<String> datats) {
		this.activity = activity;
		mInflater = LayoutInflater.from(context);
		mDatas = datats;
		light = mDatas.size() -1;
	}


	/**
	 * Only stores the index, so the colors change the next time items are bound.
	 */
	public void setLight(int position) {
		this.light = position;
	}


	@Override
	public void onClick(View v) {
		// The parent argument is always null and the id is the clicked view's resource id. The
		// position is the tag set in onBindViewHolder.
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(null, v,
					(Integer) v.getTag() , v.getId());

		}
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	/**
	 * 创建ViewHolder
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = mInflater.inflate(R.layout.activity_gas_alarm_air_info_item,
				viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);

		viewHolder.mTxtEEEE = (TextView)view.findViewById(R.id.gallery_item_textEEEE);
		viewHolder.mTxtMMDD = (TextView)view.findViewById(R.id.gallery_item_textMMDD);
		view.setOnClickListener(this);
		viewHolder.bottomLine = view.findViewById(R.id.gallery_bottomline);
		
		return viewHolder;
	}

	/**
	 * 设置值
	 */
	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int i) {
		// Stores the position for onClick. Rebinding a recycled view overwrites the tag, so it
		// matches the item currently shown.
		viewHolder.itemView.setTag(i);
		if (i == light) {
			viewHolder.mTxtEEEE.setTextColor(activity.getResources()
					.getColor(R.color.yellow));
			viewHolder.mTxtMMDD.setTextColor(activity.getResources()
					.getColor(R.color.yellow));
			viewHolder.bottomLine.setBackground(activity.getResources().getDrawable(R.color.yellow_deep));
		} else {
			viewHolder.bottomLine.setBackground(activity.getResources().getDrawable(R.color.white));
			viewHolder.mTxtEEEE.setTextColor(activity.getResources()
					.getColor(R.color.black));
			viewHolder.mTxtMMDD.setTextColor(activity.getResources()
					.getColor(R.color.black));
		}

		// Each entry must contain a newline. "A\nB" shows "A" and "B", while an entry without one
		// makes index 1 throw ArrayIndexOutOfBoundsException.
		viewHolder.mTxtEEEE.setText(mDatas.get(i).split("\n")[0]);
		viewHolder.mTxtMMDD.setText(mDatas.get(i).split("\n")[1]);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView mTxtEEEE;
		TextView mTxtMMDD;
		View bottomLine;

		public ViewHolder(View arg0) {
			super(arg0);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
}
