/*
 * Holds one door alert status entry, with every field a String and underscore-named accessors that
 * match the field names.
 */
package com.smarthome.service.service.data;

public class GetDoorAlertStatusData extends GeneralHttpData{

	private String id;
	
	private String lock_id;
	
	private String device_sn;
	
	/**
	 * is_steal and is_hijack are text, so a check against 0 compares the string "0", not a number.
	 */
	private String is_steal; //0
	
	private String is_hijack; //0
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLock_id() {
		return lock_id;
	}

	public void setLock_id(String lock_id) {
		this.lock_id = lock_id;
	}

	public String getDevice_sn() {
		return device_sn;
	}

	public void setDevice_sn(String device_sn) {
		this.device_sn = device_sn;
	}

	public String getIs_steal() {
		return is_steal;
	}

	public void setIs_steal(String is_steal) {
		this.is_steal = is_steal;
	}

	public String getIs_hijack() {
		return is_hijack;
	}

	public void setIs_hijack(String is_hijack) {
		this.is_hijack = is_hijack;
	}
	
}
