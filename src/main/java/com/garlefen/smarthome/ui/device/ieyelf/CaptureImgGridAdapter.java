/*
 * Grid adapter for one group of snapshots, drawing each cell as a thumbnail with a selection
 * checkbox in delete mode, a waiting icon and a download progress view. Each cell's ImageView is
 * tagged with its file path, so an asynchronous thumbnail callback finds the cell that currently
 * shows that path through findViewWithTag. progressList maps the paths of snapshots not yet stored
 * locally to their progress views, so setProgress can update a cell by path. Checkbox changes go
 * to the owner's handler as message 10001, carrying the snapshot's position and checked state. The
 * adapter registers itself as the grid's scroll listener, which only logs.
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.view.widget.ProgressView;
import com.garlefen.smarthome.utils.image.NativeImageLoader;
import com.garlefen.smarthome.utils.view.ScreenUtils;
import com.smarthome.service.service.termdata.ExpandSnapData;
import com.smarthome.service.service.termdata.SnapData;
import com.smarthome.service.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaptureImgGridAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private List<ExpandSnapData> list;
	private Context context;
	/**
	 * When true every cell shows its checkbox; isdelete changes it and redraws the grid.
	 */
	private boolean isvisible;
	private Handler myHandler;
	private GridView mGridView;
	/**
	 * Bounds passed to NativeImageLoader for each thumbnail.
	 */
	private static final Point THUMBNAIL_SIZE = new Point(200, 200);
	/**
	 * Maps file path to ProgressView. The view most recently bound for a path is kept, until
	 * chearProgressList or notifyData removes it.
	 */
	private Map<String, ProgressView> progressList = new HashMap<String, ProgressView>();

	public CaptureImgGridAdapter(Context context, Handler myHandler, List<ExpandSnapData> snapDatas, GridView mGridView) {
		super();
		this.mGridView = mGridView;
		this.list = snapDatas;
		this.context = context;
		this.myHandler = myHandler;
		
		this.mGridView.setOnScrollListener(this);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the snapshot, so callers needing data must read the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void isdelete(boolean isvisible) {
		this.isvisible = isvisible;
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_img_capture_grid, null);
			int width = ScreenUtils.getScreenWidth(context);
			// Cell height is a third of the screen width minus margins, so a 1080 px screen gives
			// (1080 - 20) / 3 - 5 = 348 px.
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (width - 20) / 3 - 5));
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img_photo);
			viewHolder.img_select_checkBox = (CheckBox) convertView.findViewById(R.id.img_select_checkBox);
			viewHolder.iv_waiting = (ImageView) convertView.findViewById(R.id.iv_waiting);
			viewHolder.progress_download = (ProgressView) convertView.findViewById(R.id.progress_download);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final ExpandSnapData snap = list.get(position);
		final SnapData data = snap.getSnapData();
		if (isvisible) {
			viewHolder.img_select_checkBox.setVisibility(View.VISIBLE);
		} else {
			viewHolder.img_select_checkBox.setVisibility(View.GONE);
		}
		// The listener is attached before setChecked restores the stored state, so a recycled
		// checkbox whose state changes also sends a 10001 message for this snapshot with its
		// stored value.
		viewHolder.img_select_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Message msg = myHandler.obtainMessage();
				msg.what = 10001;
				// arg1 carries the snapshot's own position, not the cell's position in this grid.
				msg.arg1 = snap.getPosition();
				msg.obj = isChecked;
				msg.sendToTarget();
			}
		});
		viewHolder.img_select_checkBox.setChecked(snap.isChecked());
		
		// Retagging and blanking a recycled cell means a late callback for its previous path no
		// longer matches it and so never draws on it.
		viewHolder.img.setTag(data.getFilePath()); 
		viewHolder.img.setImageResource(R.color.black);

		if (data.getSnapState() == SnapData.SnapState.EXIST_ON_LOCAL) {
			// 利用NativeImageLoader类加载本地图片
			Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(data.getFilePath(), THUMBNAIL_SIZE, new NativeImageLoader.NativeImageCallBack() {

				@Override
				public void onImageLoader(Bitmap bitmap, String path) {
					ImageView mImageView = (ImageView) mGridView.findViewWithTag(path);
					if (bitmap != null && mImageView != null) {
						mImageView.setImageBitmap(bitmap);
					}
				}
			});

			if (bitmap != null) {
				viewHolder.img.setImageBitmap(bitmap);
			}
		}
		viewHolder.progress_download.setVisibility(data.getSnapState() == SnapData.SnapState.DOWNLOADING ? View.VISIBLE : View.GONE);
		// A maximum of 100 lets the percent passed to setProgress be used as is.
		viewHolder.progress_download.setfMax(100);
		viewHolder.iv_waiting.setVisibility(data.getSnapState() == SnapData.SnapState.WAIT_FOR_DOWNLOAD ? View.VISIBLE : View.GONE);
		// This removes the first entry that still points at this recycled progress view, so an old
		// path can no longer move a bar that now belongs to another snapshot.
		progressList.values().remove(viewHolder.progress_download);
		// Local files need no progress bar, so only other states are registered; binding the same
		// path again replaces the earlier view.
		if (data.getSnapState() != SnapData.SnapState.EXIST_ON_LOCAL) {
			progressList.put(data.getFilePath(), viewHolder.progress_download);
		}

		return convertView;
	}

	/**
	 * 重置当前进度
	 * @param progressTag
	 * @param percent
	 */
	public void setProgress(String progressTag, int percent) {
		// Unknown tags are ignored, and any exception is printed and swallowed.
		try{
			if(progressList.containsKey(progressTag)){
				progressList.get(progressTag).setProgress(percent);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 移除对应的进度元素
	 * @param filePath
	 */
	public void chearProgressList(String filePath){
		// A null or empty path is ignored.
		if(!TextUtils.isEmpty(filePath)){
			if(progressList.containsKey(filePath)){
				progressList.remove(filePath);
			}
		}
	}
	
	/**
	 * 清空进度元素
	 */
	public void notifyData(){
		if(progressList.size()!=0){
			progressList.clear();
		}
	}
	
	public class ViewHolder {
		private ImageView img;
		private CheckBox img_select_checkBox;
		private ImageView iv_waiting; // "等待"字样的图片，用于缩略图上
		private ProgressView progress_download;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scroll changes only log the first and last visible positions; loading is not paused.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			Logger.log("%s in idle, visible: [%d, %d]", mGridView, mGridView.getFirstVisiblePosition(), mGridView.getLastVisiblePosition());
		} else {
			Logger.log("%s in scroll, visible: [%d, %d]", mGridView, mGridView.getFirstVisiblePosition(), mGridView.getLastVisiblePosition());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
}
