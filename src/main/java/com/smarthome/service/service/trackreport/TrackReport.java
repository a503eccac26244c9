/*
 * XStream-mapped bean for one record element, carrying its date child as text.
 */
package com.smarthome.service.service.trackreport;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 一条轨迹报告，date为数字形式的时间
 */
@XStreamAlias("record")
public class TrackReport {
	/**
	 * Stored unparsed, with no numeric check here.
	 */
	@XStreamAlias("date")
	private String date;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
