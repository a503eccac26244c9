/*
 * Holds JPEG bytes with a size that is set independently of the array length.
 */
package com.smarthome.service.net.type;

// 头像等jpeg图片数据
public class Jpeg {
	private long size;
	private byte[] data;

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
