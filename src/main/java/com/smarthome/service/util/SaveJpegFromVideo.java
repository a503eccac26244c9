package com.smarthome.service.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a frame of a recorded video as its thumbnail and saves it as a JPEG.
 */
public class SaveJpegFromVideo {
	private static final int MINI_KIND = 1;
	private static final int TARGET_SIZE_MINI_THUMBNAIL = 320;

	/**
	 * @param kind 1 scales the frame to at most 320 pixels on its longer side, any other value keeps
	 *             the full frame
	 * @return the frame, or null when the video cannot be read
	 */
	public static Bitmap createVideoThumbnail(String filePath, int kind) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			bitmap = retriever.getFrameAtTime(-1);
		} catch (RuntimeException e) {
			Logger.error("read video frame fail: %s", filePath);
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// ignored
			}
		}
		if (bitmap != null && kind == MINI_KIND) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int max = Math.max(width, height);
			if (max > TARGET_SIZE_MINI_THUMBNAIL) {
				float scale = TARGET_SIZE_MINI_THUMBNAIL / (float) max;
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, Math.round(scale * width),
						Math.round(scale * height), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			}
		}
		return bitmap;
	}

	/** @return whether the bitmap was written to filePath as a JPEG */
	public boolean saveBitmap(String filePath, Bitmap bitmap) {
		if (filePath == null || bitmap == null) {
			return false;
		}
		File file = new File(filePath);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Logger.error("save bitmap fail: %s", filePath);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
	}
}
