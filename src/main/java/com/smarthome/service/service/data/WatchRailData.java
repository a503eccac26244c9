/*
 * One rail of a watch: id, name, center latitude and longitude and radius as strings, a boolean
 * enable and a thumnail string.
 */
package com.smarthome.service.service.data;

public class WatchRailData extends GeneralHttpData {
	private String id;
	public String getId() {
		return id;
	}
	private String name;
	public String getName() {
		return name;
	}
	private String center_latitude;
	public String getCenter_latitude() {
		return center_latitude;
	}
	private String center_longitude;
	public String getCenter_longitude() {
		return center_longitude;
	}
	private String radius;
	public String getRadius() {
		return radius;
	}
	private boolean enable;
	/**
	 * A boolean here, whereas WatchAlarmData keeps its enable as a string.
	 */
	public boolean getEnable() {
		return enable;
	}
	private String thumnail;
	public String getThumnail() {
		return thumnail;
	}
}
