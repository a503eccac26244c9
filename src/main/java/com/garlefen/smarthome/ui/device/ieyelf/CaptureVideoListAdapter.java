/*
 * Binds a list of captured video snapshots to grid rows, showing each item's thumbnail, time,
 * location and download-state controls. Row actions go to the owning screen through the Handler
 * given to the constructor, as Messages whose what codes come from Constants. Before each binding
 * pass, arrangeFirstTag marks the first item of each day so rows can show a day header. getView
 * also records, per file path, the ProgressView of every row whose video is not yet local, so
 * setProgress can update a download in place. setData and notifiy clear that map, and it is
 * refilled as rows are bound again.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.view.widget.ProgressView;
import com.garlefen.smarthome.utils.common.CommonUtils;
import com.garlefen.smarthome.utils.image.NativeImageLoader;
import com.smarthome.service.service.termdata.ExpandSnapData;
import com.smarthome.service.service.termdata.SnapData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class CaptureVideoListAdapter extends BaseAdapter {
	
	/**
	 * Decode size passed to NativeImageLoader for every thumbnail.
	 */
	private final static Point THUMBNAIL_SIZE = new Point(200, 200);

	private Context context;
	/**
	 * Rows map one-to-one to this list by position, and the arg1 of every Message sent is an index
	 * into it.
	 */
	private List<ExpandSnapData> mDataList;
	/**
	 * Receives all row actions: each listener obtains a Message from this Handler and sends it
	 * back to it.
	 */
	private Handler myHandler;
	/**
	 * Maps a snapshot's file path to the ProgressView currently showing that item, kept in step
	 * with view recycling in getView.
	 */
	private Map<String, ProgressView> progressList = new HashMap<String, ProgressView>();
	/**
	 * Adapter-wide flag that controls check box visibility; it differs from the per-item
	 * isEditMode on ExpandSnapData, which enables the thumbnail.
	 */
	private boolean isEditMode = false;
	

	public CaptureVideoListAdapter(Context context, Handler handler,
			List<ExpandSnapData> mdataList) {
		this.mDataList = mdataList;
		this.context = context;
		this.myHandler = handler;
		// The list must be non-null here because arrangeFirstTag iterates it, even though getCount
		// tolerates null.
		arrangeFirstTag();
	}

	/**
	 * 标注每天第一个时间，用于显示
	 */
	private void arrangeFirstTag() {
		
		// Starts at 0, outside DAY_OF_YEAR's range of 1 to 366, so the first item always gets the
		// tag.
		int currentDate = 0;
		for (ExpandSnapData d : mDataList) {
			Calendar c = Calendar.getInstance();
			c.setTime(d.getSnapData().getDate());
			// Only neighbouring items are compared, so the tag lands on the first item of each run
			// of equal days; for example, days 40, 40, 39, 40 give true, false, true, true.
			int date = (c.get(Calendar.DAY_OF_YEAR));
			if(date != currentDate){
				d.setShowTag(true);
				currentDate = date;
			}else{
				d.setShowTag(false);
			}
		}
	}

	@Override
	public int getCount() {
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_video_capture_grid, null);
			viewHolder.headerImg = (ImageView) convertView
					.findViewById(R.id.header_img);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.main_checkbox);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.location = (TextView) convertView.findViewById(R.id.location);
			viewHolder.delete = (ImageView) convertView.findViewById(R.id.delete);
			viewHolder.progressView = (ProgressView) convertView.findViewById(R.id.main_progressview);
			viewHolder.play = (ImageView) convertView.findViewById(R.id.play_video);
			viewHolder.share = (ImageView) convertView.findViewById(R.id.share);
			viewHolder.cancel = (ImageView) convertView.findViewById(R.id.cancel);
			viewHolder.download = (ImageView) convertView.findViewById(R.id.download);
			viewHolder.shade = (TextView) convertView.findViewById(R.id.operation_shadow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
        final View itemView = convertView;
        final int curPosition = position;
		final ExpandSnapData epSnapData = mDataList.get(position);
		final SnapData snapData = epSnapData.getSnapData();
		// A new formatter is made for each row, giving a zero-padded year/month/day and 24-hour
		// time in the device locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
		String time = sdf.format(snapData.getDate());
		// 时间
		viewHolder.date.setText(time);
			
		// 头像
		viewHolder.headerImg.setTag(snapData.getThumbnailFilePath());
		// The thumbnail path was just set as the view's tag. If the loader returns a bitmap at
		// once, it is shown directly. Otherwise the callback later finds the ImageView by that
		// path, so a row recycled for another item in the meantime carries a different tag, and
		// the late bitmap is dropped.
		Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(
				snapData.getThumbnailFilePath(), THUMBNAIL_SIZE,
				new NativeImageLoader.NativeImageCallBack() {
					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						ImageView mImageView = (ImageView) itemView.findViewWithTag(path);
						if (bitmap != null && mImageView != null) {
							mImageView.setImageBitmap(bitmap);
						}
					}
				});
		if (bitmap != null) {
			viewHolder.headerImg.setImageBitmap(bitmap);
		} else {
			// Black placeholder until the load finishes, so a recycled row does not keep showing
			// the previous item's thumbnail.
			viewHolder.headerImg.setImageResource(R.color.black);
		}
		
		// Uses the item's own edit flag, not the adapter's, so tap-to-play is switched off per
		// item.
		viewHolder.headerImg.setEnabled(!epSnapData.isEditMode());
		
		viewHolder.headerImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.playVideo(context, snapData.getFilePath(), false);
			}
		});
		
		// 选择框
		viewHolder.checkBox.setVisibility(isEditMode?View.VISIBLE:View.INVISIBLE);
		// The listener captures this row's position: obj is the new checked state as a Boolean,
		// and arg1 is the position.
		viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Message msg = myHandler.obtainMessage();
				msg.what = Constants.CHECKED_LIST_ITEM_TAG;
				msg.obj = isChecked;
				msg.arg1 = curPosition;
				msg.sendToTarget();
			}
		});
		// Called after the listener is attached, so when the restored state differs from what the
		// recycled check box showed, the handler also receives a CHECKED_LIST_ITEM_TAG message for
		// this position.
		viewHolder.checkBox.setChecked(epSnapData.isChecked());
		viewHolder.location.setText(snapData.getLocation());
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = myHandler.obtainMessage();
				msg.what = Constants.DELETE_LIST_ITEM_TAG;
				msg.arg1 = curPosition;
				msg.sendToTarget();
			}
		});
		
		// 状态
		viewHolder.download.setVisibility(snapData.getSnapState() == SnapData.SnapState.DOWNLOAD_FAIL ?
				View.VISIBLE : View.GONE);
		// The snap state picks the remaining controls: DOWNLOADING shows the progress view and
		// hides play, WAIT_FOR_DOWNLOAD swaps the play icon for a waiting one, only EXIST_ON_LOCAL
		// shows share, and cancel appears while waiting or downloading.
		viewHolder.progressView.setVisibility(snapData.getSnapState() == SnapData.SnapState.DOWNLOADING?
				View.VISIBLE : View.GONE);
		viewHolder.progressView.setfMax(100);
		viewHolder.play.setImageResource(snapData.getSnapState() == SnapData.SnapState.WAIT_FOR_DOWNLOAD ?
				R.drawable.download_waiting : R.drawable.icon_play_video);
		viewHolder.play.setVisibility( snapData.getSnapState() == SnapData.SnapState.DOWNLOADING ?
				View.GONE : View.VISIBLE);
		viewHolder.share.setVisibility(snapData.getSnapState() == SnapData.SnapState.EXIST_ON_LOCAL ?
				View.VISIBLE : View.GONE);
		viewHolder.cancel.setVisibility((snapData.getSnapState() == SnapData.SnapState.WAIT_FOR_DOWNLOAD ||
				snapData.getSnapState() == SnapData.SnapState.DOWNLOADING) ?
				View.VISIBLE : View.GONE);
		
		viewHolder.share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Besides the position, share passes the SnapData itself in obj.
				Message msg = myHandler.obtainMessage();
				msg.what = Constants.SHARED_LIST_ITEM_TAG;
				msg.arg1 = curPosition;
				msg.obj = snapData;
				msg.sendToTarget();
			}
		});
		
		viewHolder.cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = myHandler.obtainMessage();
				msg.what = Constants.CANCEL_DOWNLOAD_LIST_ITEM_TAG;
				msg.arg1 = curPosition;
				msg.sendToTarget();
			}
		});
		
		// 放入下载进度缓存
		progressList.values().remove(viewHolder.progressView);
		// Items already on local storage are kept out of the map, so setProgress ignores their
		// paths.
		if(snapData.getSnapState() != SnapData.SnapState.EXIST_ON_LOCAL){
			progressList.put(snapData.getFilePath(), viewHolder.progressView);
		}
		// The shade view is shown only on the last row.
		viewHolder.shade.setVisibility(position == mDataList.size() - 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * Caches a row's child views on the inflated view's tag, so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		private ImageView headerImg;
		private CheckBox checkBox;
		private TextView date;
		private TextView location;
		private ImageView delete;
		private ProgressView progressView;
		private ImageView download;
		private ImageView play;
		private ImageView share;
		private ImageView cancel;
		private TextView shade;
	}
	
	/**
	 * Re-tags day headers and empties the progress map before asking for a rebind. The map is
	 * refilled only as getView runs, so progress for rows not yet rebound is ignored until then.
	 */
	public void notifiy(){
		arrangeFirstTag();
		progressList.clear();
		
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the backing list, which must be non-null because arrangeFirstTag iterates it.
	 */
	public void setData(List<ExpandSnapData> mdataList){
		this.mDataList = mdataList;
		progressList.clear();
		arrangeFirstTag();
		
		notifyDataSetChanged();
	}
	
	/**
	 * Looks up the ProgressView by file path. Paths not in the map are ignored, and any exception
	 * is printed and not rethrown.
	 */
	public void setProgress(String tag, int progress){
		try {
			if(progressList.containsKey(tag)){
				ProgressView pv = progressList.get(tag);
				pv.setProgress(progress);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the mapping for one file path; null or empty paths are ignored.
	 */
	public void chearProgressList(String tag){
		if(TextUtils.isEmpty(tag)){
			return;
		}
		
		if(progressList.containsKey(tag)){
			progressList.remove(tag);
		}
	}
	/**
	 * Rebinds all rows so their check boxes show or hide.
	 */
	public void setEditMode(boolean editMode){
		isEditMode = editMode;
		notifyDataSetChanged();
	}
	
	public boolean isEditMode(){
		return isEditMode;
	}

}
