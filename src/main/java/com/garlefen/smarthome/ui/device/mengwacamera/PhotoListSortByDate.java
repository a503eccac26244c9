package com.garlefen.smarthome.ui.device.mengwacamera;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of one day, as FileSort groups them.
 */
public class PhotoListSortByDate {
	private String date;
	private List<PhotoData> photoList = new ArrayList<PhotoData>();

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<PhotoData> getPhotoList() {
		return photoList;
	}
}
