package com.smarthome.service.util;

/**
 * One recorded audio or video frame waiting to be muxed; time is in microseconds.
 */
public class Frame {
	private boolean video;
	private byte[] data;
	private int size;
	private long time;

	/** The data is copied, because the caller reuses its buffer for the next frame. */
	public Frame(boolean video, byte[] data, int size, long time) {
		this.video = video;
		this.data = new byte[size];
		System.arraycopy(data, 0, this.data, 0, size);
		this.size = size;
		this.time = time;
	}

	public boolean isVideo() {
		return video;
	}

	public byte[] getData() {
		return data;
	}

	public int getSize() {
		return size;
	}

	public long getTime() {
		return time;
	}
}
