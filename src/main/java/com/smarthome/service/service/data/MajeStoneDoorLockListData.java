/*
 * One device in a door-lock list, told apart by deviceType; the two constants hold the values for
 * a lock and for a magnetic sensor.
 */
package com.smarthome.service.service.data;

public class MajeStoneDoorLockListData extends GeneralHttpData {
	// deviceType 的取值
	private static final int doorlock = 1;
	private static final int doormagnetic = 2;

	private String deviceId;
	private String deviceName;
	private int deviceType;
	private String deviceStatus;
	private String magneticStatus;

	/**
	 * Instance getters return the class constants 1 and 2, so callers can compare getDeviceType()
	 * against them.
	 */
	public int getDoorlock() {
		return doorlock;
	}
	public int getDoormagnetic() {
		return doormagnetic;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public int getDeviceType() {
		return deviceType;
	}
	public String getDeviceStatus() {
		return deviceStatus;
	}
	public String getMagneticStatus() {
		return magneticStatus;
	}
}
