/*
 * One past watch location: time, latitude and longitude, each kept as a string rather than a
 * number.
 */
package com.smarthome.service.service.data;

public class WatchHistoryLocationsData extends GeneralHttpData {
	private String time;
	public String getTime() {
		return time;
	}
	private String latitude;
	public String getLatitude() {
		return latitude;
	}
	private String longitude;
	public String getLongitude() {
		return longitude;
	}
}
