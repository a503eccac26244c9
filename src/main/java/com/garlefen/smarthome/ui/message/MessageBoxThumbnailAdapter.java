/*
 * Turns a list of local image file paths into square thumbnails for an adapter-backed list. Each
 * file is loaded with Picasso into either a recycled ImageView or a newly built one.
 */
package com.garlefen.smarthome.ui.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * 消息盒子中事件图片的缩略图，横向列表的每项为一张本地图片
 */
public class MessageBoxThumbnailAdapter extends BaseAdapter {

	private Context context;
	private List<String> filePath;

	public MessageBoxThumbnailAdapter(Context context, List<String> filePath) {
		this.context = context;
		this.filePath = filePath;
	}

	@Override
	public int getCount() {
		// A null path list shows as empty.
		return filePath == null ? 0 : filePath.size();
	}

	@Override
	public Object getItem(int position) {
		return filePath.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			// The side is 80 density-independent pixels converted to pixels, so on a screen with
			// density 2.0 it is 160 px; the cast drops any fraction.
			int size = (int) (80 * context.getResources().getDisplayMetrics().density);
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// This runs for recycled views too, so a reused thumbnail is pointed at its new file
		// instead of keeping the old image.
		Picasso.with(context).load(new File(filePath.get(position))).fit().centerCrop().into(imageView);
		return imageView;
	}
}
