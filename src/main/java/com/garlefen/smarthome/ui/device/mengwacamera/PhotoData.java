package com.garlefen.smarthome.ui.device.mengwacamera;

/**
 * One photo or video file of a day group, with its selection mark in edit mode.
 */
public class PhotoData {
	private String path;
	private boolean checked;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
