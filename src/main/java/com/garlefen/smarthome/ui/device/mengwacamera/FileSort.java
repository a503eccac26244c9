/*
 * Builds gallery data from a directory listing. sort orders files newest first by lastModified.
 * sortByName orders them by the digits in each name, largest first. Both then walk the sorted
 * files and start a new PhotoListSortByDate whenever the formatted day changes, so each group
 * holds consecutive files from one day. The one-argument sortByName instead builds AudioFile
 * entries ordered by the number in their names, smallest first.
 */
package com.garlefen.smarthome.ui.device.mengwacamera;

import android.content.Context;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.device.watch.AudioFile;
import com.garlefen.smarthome.utils.common.ValueTransform;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileSort {
	
	private Context context;
	
	public FileSort(Context context) {
		this.context = context;
	}
	
	public List<PhotoListSortByDate> sort(File[] fileArray, boolean isVideo) {
		List<File> fileList = new ArrayList<File>();
		List<PhotoListSortByDate> photoList = new ArrayList<PhotoListSortByDate>();

		// A null or empty array returns an empty list, never null.
		if (fileArray == null || fileArray.length == 0) {
			return photoList;
		}

		for (File file : fileArray) {
			// In video mode, names ending with MengwaCameraActivity.snapSuffix are skipped.
			// Otherwise every file is kept.
			if (isVideo) {
				if (file.getName().endsWith(MengwaCameraActivity.snapSuffix)) {
					continue;
				}
				fileList.add(file);
			} else {
				fileList.add(file);
			}
		}

		/**
		 * 文件按时间排序
		 **/
		Collections.sort(fileList, new Comparator<File>() {
			public int compare(File f1, File f2) {
				// Returns only the sign rather than casting the long difference to int, so large
				// time gaps cannot wrap. A newer f1 gives diff > 0, returns -1, and is placed
				// first.
				long diff = f1.lastModified() - f2.lastModified();
				if (diff < 0) {
					return 1;
				} else if (diff > 0) {
					return -1;
				} else {
					return 0;
				}
			}
		});

		SimpleDateFormat dateFormat = new SimpleDateFormat(this.context.getResources().getString(R.string.date_format_year2day));
		String date = "";
		PhotoListSortByDate categoryInfo = null;
		for (File file : fileList) {
			// Because the files are sorted, files from the same day sit next to each other.
			// Comparing with the previous day is enough, and each day yields one group.
			if (date.equals(dateFormat.format(file.lastModified()))) {
				PhotoData photoData = new PhotoData();
				photoData.setPath(file.getAbsolutePath());
				categoryInfo.getPhotoList().add(photoData);
			} else {
				date = dateFormat.format(file.lastModified());
				categoryInfo = new PhotoListSortByDate();
				categoryInfo.setDate(date);

				PhotoData photoData = new PhotoData();
				photoData.setPath(file.getAbsolutePath());
				categoryInfo.getPhotoList().add(photoData);

				photoList.add(categoryInfo);
			}
		}
		
		return photoList;
	}
	
	public List<PhotoListSortByDate> sortByName(File[] fileArray, boolean isVideo) {
		List<File> fileList = new ArrayList<File>();
		List<PhotoListSortByDate> photoList = new ArrayList<PhotoListSortByDate>();

		if (fileArray == null || fileArray.length == 0) {
			return photoList;
		}

		for (File file : fileArray) {
			if (isVideo) {
				if (file.getName().endsWith(MengwaCameraActivity.snapSuffix)) {
					continue;
				}
				fileList.add(file);
			} else {
				fileList.add(file);
			}
		}
		

		Collections.sort(fileList, new Comparator<File>() {
			public int compare(File f1, File f2) {
				// Orders by the digits in each name, largest first. For example,
				// "rec_1500000000.mp4" is read as 1500000000.
				long diff = ValueTransform.getInstance().getLongFromString(FileSort.this.selectNumber(f1.getName())) - ValueTransform.getInstance().getLongFromString(FileSort.this.selectNumber(f2.getName()));
				if (diff < 0) {
					return 1;
				} else if (diff > 0) {
					return -1;
				} else {
					return 0;
				}
			}
		});

		SimpleDateFormat dateFormat = new SimpleDateFormat(this.context.getResources().getString(R.string.date_format_year2day));
		String date = "";
		PhotoListSortByDate categoryInfo = null;
		for (File file : fileList) {
			
			// Appending "000" treats the digits as seconds and turns them into milliseconds for
			// dateFormat: "1500000000" becomes 1500000000000.
			if (date.equals(dateFormat.format(ValueTransform.getInstance().getLongFromString(FileSort.this.selectNumber(file.getName()) + "000")))) {
				PhotoData photoData = new PhotoData();
				photoData.setPath(file.getAbsolutePath());
				categoryInfo.getPhotoList().add(photoData);
			} else {
				date = dateFormat.format(ValueTransform.getInstance().getLongFromString(FileSort.this.selectNumber(file.getName()) + "000"));
				categoryInfo = new PhotoListSortByDate();
				categoryInfo.setDate(date);

				PhotoData photoData = new PhotoData();
				photoData.setPath(file.getAbsolutePath());
				categoryInfo.getPhotoList().add(photoData);

				photoList.add(categoryInfo);
			}
		}

		return photoList;
	}
	
	public List<AudioFile> sortByName(File[] fileArray) {
		List<File> fileList = new ArrayList<File>();
		List<AudioFile> audioList = new ArrayList<AudioFile>();

		if (fileArray == null || fileArray.length == 0) {
			return audioList;
		}

		for (File file : fileArray) {
			fileList.add(file);
		}
		
		for (File file : fileList) {
			AudioFile am = new AudioFile();
			am.setDate(ValueTransform.getInstance().getLongFromString(FileSort.this.selectNumber(file.getName())));
			am.setPath(file.getAbsolutePath());
			// An entry is flagged as mine when its file name contains "mine".
			am.setMine(file.getName().contains("mine"));
			audioList.add(am);
		}
		
		// Ascending order, the reverse of the photo methods: the smaller name number comes first.
		Collections.sort(audioList, new Comparator<AudioFile>() {
			public int compare(AudioFile f1, AudioFile f2) {
				long diff = f1.getDate() - f2.getDate();

				if (diff > 0) {
					return 1;
				} else if (diff < 0) {
					return -1;
				} else {
					return 0;
				}
			}
		});
		
		return audioList;
	}
	
	/**
	 * Removes every non-digit character, so "a1b2" becomes "12". A null input is returned as null.
	 */
	private String selectNumber(String content) {
		return (null != content) ? content.replaceAll("[^0-9]", "") : content;
	}
}
