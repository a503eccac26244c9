/*
 * Backs a list view with one row per FlowInfo package, showing its number, name, remaining and
 * used amounts, end date and a wheel of the used share. getView inflates the row layout only for a
 * new row and caches its child views in a ViewHolder kept as the view's tag, then binds the item
 * at that position. setData swaps in a new list and asks the list to redraw.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.view.widget.ProgressWheelView;
import com.garlefen.smarthome.utils.common.StringUtil;
import com.smarthome.service.service.flow.FlowInfo;

import java.util.List;

/**
 * 爱易联对应的流量适配器
 * 
 */
public class FlowListAdapter extends BaseAdapter {
	/** 数据源 **/
	private List<FlowInfo> mDataList;
	/** 上下文 **/
	private Context context;

	public FlowListAdapter(Context context, List<FlowInfo> mDataList) {
		this.context = context;
		this.mDataList = mDataList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView index mDataList without a null check.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate and look up children only for a new row; a recycled row reuses the holder saved
		// in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_flow_info, null);
			holder.flowNum = (TextView) convertView
					.findViewById(R.id.tv_flow_num);
			holder.flowName = (TextView) convertView
					.findViewById(R.id.tv_flow_name);
			holder.flowUsedProgress = (ProgressWheelView) convertView
					.findViewById(R.id.progress_bar_used);
			holder.flowSurplus = (TextView) convertView
					.findViewById(R.id.tv_flow_surplus);
			holder.flowUsed = (TextView) convertView
					.findViewById(R.id.tv_flow_used);
			holder.flowValidity = (TextView) convertView
					.findViewById(R.id.tv_flow_validity);
			holder.flow_divider=convertView.findViewById(R.id.flow_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FlowInfo info = mDataList.get(position);
		// Rows are numbered from 1, so position 0 shows the combo label followed by 1.
		holder.flowNum.setText(context.getResources().getString(R.string.combo)
				+ (position + 1));
		holder.flowName.setText(info.getFlowName());
		// Remaining is total minus used, both in KB; e.g. total 1048576 and used 262144 pass
		// 786432 to the formatter.
		holder.flowSurplus.setText(StringUtil.getMKBSizeFromKB(info
				.getTotalFlow() - info.getUsedFlow()));
		holder.flowUsed.setText(StringUtil.getMKBSizeFromKB(info.getUsedFlow()));
		holder.flowValidity.setText(StringUtil.getDate(info.getEndTime()));
		
		// Hide the divider under the last row only.
		holder.flow_divider.setVisibility(position==mDataList.size()-1?View.GONE:View.VISIBLE);

    	int wheelPercent;
    	String wheelHint;
		// Used at or above total pins the wheel at a full 360 and the hint at 100%, so an
		// over-quota package never goes past one turn.
		if(info.getUsedFlow()>=info.getTotalFlow()){
			wheelPercent=360;
			wheelHint=context.getResources().getString(R.string.used)+"\n100%";
		}else{
			// Scales the used share to degrees and percent; casting to long before multiplying
			// keeps the product from overflowing int. E.g. used 262144 of 1048576 gives 90 degrees
			// and 25%.
			wheelPercent=(int) ((long) info.getUsedFlow()*360/info.getTotalFlow());
			wheelHint=context.getResources().getString(R.string.used)+"\n"+(long) info.getUsedFlow()*100/info.getTotalFlow() +"%";
	    }
		 //重置
		 holder.flowUsedProgress.setProgress(wheelPercent);
	     holder.flowUsedProgress.setText(wheelHint);
	    
		return convertView;
	}
	/**
	 * run resets wheelProgress to 0, ignoring the constructor value, then increments the holder's
	 * wheel once per 10 ms step until the count passes wheelPercent or reaches 361.
	 */
	class ProgressRunnable implements Runnable{
		 private ViewHolder viewHolder;
		 private int wheelPercent;
		 private int wheelProgress;
		 public ProgressRunnable(ViewHolder viewHolder, int wheelProgress, int wheelPercent) {
		 super();
		 this.viewHolder = viewHolder;
    	 this.wheelPercent =  wheelPercent;
		 this.wheelProgress = wheelProgress;
		 }
		@Override
		public void run() {
		wheelProgress = 0;
		while (wheelProgress < 361) {
		viewHolder.flowUsedProgress.incrementProgress();
		wheelProgress++;
		if (wheelProgress > wheelPercent) {
		break;
		}
		try {
		Thread.sleep(10);
		} catch (InterruptedException e) {
		e.printStackTrace();
		}
		}
	  }
	}
	/**
	 * 附加数据源
	 * 
	 * @param mDataList
	 */
	public void setData(List<FlowInfo> mDataList) {
		// Stores the given list reference itself, then triggers a redraw.
		this.mDataList = mDataList;
		this.notifyDataSetChanged();
	}

	/**
	 * Caches a row's child views so recycled rows skip repeated findViewById.
	 */
	public class ViewHolder {
		/**
		 * 每个套餐的编号
		 **/
		private TextView flowNum;
		/** 套餐名称 **/
		private TextView flowName;
		/**  套餐使用量 进度条 **/
		private ProgressWheelView flowUsedProgress;
		/**
		 * 套餐剩余量
		 **/
		private TextView flowSurplus;
		/**
		 * 套餐已用量
		 **/
		private TextView flowUsed;
		/**   套餐有效期 **/
		private TextView flowValidity;
		/**  界面分割线  整个界面分为几个就有几个分割线**/
		private View flow_divider;
	}

}
