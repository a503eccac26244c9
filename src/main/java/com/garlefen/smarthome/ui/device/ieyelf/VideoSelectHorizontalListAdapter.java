/*
 * Shows the videos attached to one track marker side by side. Each row unwraps the marker's
 * TrackVideoInfo and shows its thumbnail file, its time text and an event badge.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlefen.smarthome.R;

import java.util.List;

/**
 * The videos of one track point, side by side: thumbnail, time and event mark. The item id is the
 * position.
 */
public class VideoSelectHorizontalListAdapter extends BaseAdapter {
	private Context context;
	private List<TrackMarkerInfo> videoList;

	public VideoSelectHorizontalListAdapter(Context context, List<TrackMarkerInfo> videoList) {
		this.context = context;
		this.videoList = videoList;
	}

	@Override
	public int getCount() {
		// A null video list shows no items.
		return videoList == null ? 0 : videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_video_select_view, parent, false);
		}
		// The thumbnail is decoded from disk on every bind, on the calling thread. A missing or
		// unreadable file gives a null bitmap, which leaves the image empty.
		TrackVideoInfo video = videoList.get(position).getTrackVideoInfo();
		((ImageView) convertView.findViewById(R.id.video_img)).setImageBitmap(BitmapFactory.decodeFile(video.getThumbnailPath()));
		((TextView) convertView.findViewById(R.id.video_duration)).setText(TextUtils.isEmpty(video.getTimeDesc()) ? "" : video.getTimeDesc());
		// For an ordinary recording the event badge is set to GONE, so it takes no space in the
		// row.
		convertView.findViewById(R.id.video_type).setVisibility(video.isEvent() ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
