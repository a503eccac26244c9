/*
 * Supplies a pager with one zoomable photo page per file path. Each page is a new PhotoView
 * created in instantiateItem and removed in destroyItem, so pages are never reused.
 */
package com.garlefen.smarthome.ui.device.mengwacamera;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Pages of zoomable photos, one per file path. The list is kept by reference.
 */
public class GalleryAdapter extends PagerAdapter {
	private Context context;
	private List<String> imgList;

	public GalleryAdapter(Context context, List<String> imgList) {
		this.context = context;
		this.imgList = imgList;
	}

	@Override
	public int getCount() {
		return imgList == null ? 0 : imgList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself is the key object that instantiateItem returns, so an identity
		// comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(context);
		photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Each entry is wrapped as a file URI, so imgList has to hold filesystem paths, not URI
		// strings.
		photoView.setImageURI(Uri.fromFile(new File(imgList.get(position))));
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the PhotoView returned by instantiateItem, so removing it detaches exactly
		// that page.
		container.removeView((View) object);
	}
}
