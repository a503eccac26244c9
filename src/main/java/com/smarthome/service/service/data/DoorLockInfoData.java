/*
 * Carries the details of one door lock, every value held as a String exactly as set, with no
 * parsing or checks beyond plain accessors.
 */
package com.smarthome.service.service.data;

public class DoorLockInfoData extends GeneralHttpData{
	private String power;  // 锁电池渠道(是否为外置电池)
	
	private String deviceName;
	
	/**
	 * Held as text like every other field here, so doubleLock, lockBolt and doorStatus are read as
	 * strings, not booleans.
	 */
	private String doubleLock;
	
	private String lockBolt;  // 锁舌状态 
	
	private String doorStatus; // 门状态 
	
	public String getLockBolt() {
		return lockBolt;
	}

	public void setLockBolt(String lockBolt) {
		this.lockBolt = lockBolt;
	}

	public String getDoorStatus() {
		return doorStatus;
	}

	public void setDoorStatus(String doorStatus) {
		this.doorStatus = doorStatus;
	}

	public String getZigbeeVer() {
		return zigbeeVer;
	}

	public void setZigbeeVer(String zigbeeVer) {
		this.zigbeeVer = zigbeeVer;
	}
	
	/**
	 * Declared below its accessors; field position has no effect in Java, so zigbeeVer and
	 * deviceStatus work like the others.
	 */
	private String zigbeeVer;
	
	private String deviceStatus;
	
	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public String getDoubleLock() {
		return doubleLock;
	}

	public void setDoubleLock(String doubleLock) {
		this.doubleLock = doubleLock;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceStatus() {
		return deviceStatus;
	}

	public void setDeviceStatus(String deviceStatus) {
		this.deviceStatus = deviceStatus;
	}
}
