/*
 * Binds captured video snapshots to grid rows without download state: every row shows share. Row
 * actions go out as ItemClickEvent objects to the one ItemClickListener set through
 * setItemClickListener. The adapter registers itself as the scroll listener of the ListView it is
 * given and records the first visible position on every scroll. Its notifyDataSetChanged override
 * selects that position before rebinding, so setData, notifiy and setEditMode all keep the same
 * top row.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.transmit.ItemClickEvent;
import com.garlefen.smarthome.ui.transmit.ItemClickEventType;
import com.garlefen.smarthome.ui.transmit.ItemClickListener;
import com.garlefen.smarthome.utils.common.CommonUtils;
import com.garlefen.smarthome.utils.image.NativeImageLoader;
import com.smarthome.service.service.termdata.ExpandSnapData;
import com.smarthome.service.service.termdata.SnapData;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CaptureVideoListAdapter2 extends BaseAdapter implements AbsListView.OnScrollListener {

	private final static Point THUMBNAIL_SIZE = new Point(200, 200);

	private Context context;
	/**
	 * Held so notifyDataSetChanged can restore the scroll position.
	 */
	private ListView listView;
	private List<ExpandSnapData> mDataList;
	/**
	 * Updated from onScroll, and 0 until the list first reports a scroll.
	 */
	private int mFirstVisibleItem;
	private ItemClickListener itemClickListener;
	/**
	 * Adapter-wide flag that shows or hides check boxes when rows are rebound.
	 */
	private boolean isEidtMode;

	public CaptureVideoListAdapter2(Context context, ListView listView, List<ExpandSnapData> mdataList) {
		this.mDataList = mdataList;
		this.context = context;
		this.listView = listView;
		// This replaces any scroll listener already set on this ListView, since a ListView keeps
		// only one.
		this.listView.setOnScrollListener(this);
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

	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_video_capture_grid, null);
			viewHolder.headerImg = (ImageView) convertView.findViewById(R.id.header_img);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.main_checkbox);
			viewHolder.location = (TextView) convertView.findViewById(R.id.location);
			viewHolder.delete = (ImageView) convertView.findViewById(R.id.delete);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.share = (ImageView) convertView.findViewById(R.id.share);
			viewHolder.shade = (TextView) convertView.findViewById(R.id.operation_shadow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final View itemView = convertView;
		final int curPosition = position;
		final ExpandSnapData epSnapData = mDataList.get(position);
		final SnapData snapData = epSnapData.getSnapData();
		// This pattern puts two spaces between the date and the time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.getDefault());
		String time = sdf.format(snapData.getDate());
		viewHolder.date.setText(time);

		viewHolder.headerImg.setTag(snapData.getThumbnailFilePath());
		// The callback matches the ImageView by the thumbnail-path tag, so a late bitmap for a row
		// that now shows another item finds no view and is dropped.
		Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(snapData.getThumbnailFilePath(), THUMBNAIL_SIZE,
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
			viewHolder.headerImg.setImageResource(R.color.black);
		}

		// Enablement follows the item's own edit flag, not isEidtMode.
		viewHolder.headerImg.setEnabled(!epSnapData.isEditMode());

		viewHolder.headerImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.playVideo(context, snapData.getFilePath(), false);
			}
		});

		// 选择框
		viewHolder.checkBox.setVisibility(isEidtMode?View.VISIBLE:View.INVISIBLE);
		// CHECKED events carry the new state and the captured position, but no SnapData.
		viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ItemClickEvent event = new ItemClickEvent();
				event.setItemClickEventType(ItemClickEventType.CHECKED);
				event.setChecked(isChecked);
				event.setPosition(curPosition);
				sendItemClickEvent(event);
			}
		});

		// Set after the listener is attached, so a state change here on a recycled check box also
		// sends a CHECKED event.
		viewHolder.checkBox.setChecked(epSnapData.isChecked());

		// A null or empty location falls back to the parse_address_error string.
		viewHolder.location.setText(TextUtils.isEmpty(snapData.getLocation()) ? context.getResources().getString(
				R.string.parse_address_error) : snapData.getLocation());
		// DELETE and SHARE events carry both the SnapData and the captured position.
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ItemClickEvent event = new ItemClickEvent();
				event.setItemClickEventType(ItemClickEventType.DELETE);
				event.setSnapData(snapData);
				event.setPosition(curPosition);
				sendItemClickEvent(event);
			}
		});

		// 状态
		viewHolder.share.setVisibility(View.VISIBLE);

		viewHolder.share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ItemClickEvent event = new ItemClickEvent();
				event.setItemClickEventType(ItemClickEventType.SHARE);
				event.setSnapData(snapData);
				event.setPosition(curPosition);
				sendItemClickEvent(event);
			}
		});

		// The shade appears only on the last row.
		viewHolder.shade.setVisibility(position == mDataList.size() - 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	public class ViewHolder {
		private ImageView headerImg;
		private CheckBox checkBox;
		private TextView date;
		private TextView location;
		private ImageView delete;
		private ImageView share;
		private TextView shade;
	}

	public void notifiy() {
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// Selecting the recorded position before rebinding puts that row back at the top of the
		// list after the data change.
		listView.setSelection(mFirstVisibleItem);
		super.notifyDataSetChanged();
	}

	public void setData(List<ExpandSnapData> mdataList) {
		this.mDataList = mdataList;
		notifyDataSetChanged();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only the top position is kept; the visible and total counts are not used.
		mFirstVisibleItem = firstVisibleItem;
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	private void sendItemClickEvent(ItemClickEvent messageEvent) {
		if (itemClickListener != null) {
			itemClickListener.clickEvent(messageEvent);
		}
	}

	/**
	 * Goes through the overriding notifyDataSetChanged, so the scroll position is restored here
	 * too.
	 */
	public void setEditMode(boolean editMode){
		isEidtMode = editMode;
		notifyDataSetChanged();
	}
}
