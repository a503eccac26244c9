/*
 * Reply data for a door magnetic sensor, extending GeneralHttpData with name, status and version
 * strings.
 */
package com.smarthome.service.service.data;

public class DoorMagneticInfoData extends GeneralHttpData {
	private String deviceName;
	public String getDeviceName() {
		return deviceName;
	}
	private String magneticStatus;
	public String getMagneticStatus() {
		return magneticStatus;
	}
	private String magneticVer;
	public String getMagneticVer() {
		return magneticVer;
	}
}
