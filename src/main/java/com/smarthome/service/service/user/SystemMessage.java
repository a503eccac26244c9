/*
 * A system-kind Message that adds which SystemType it is and an optional URL. Its toString appends
 * both to the base message's text.
 */
package com.smarthome.service.service.user;

import java.util.Locale;

public class SystemMessage extends Message {
	/**
	 * MessageBoxManager maps notification types 10, 11 and 12 to OTHER, GENERALIZE and ADVERTISE.
	 */
	public enum SystemType {
		OTHER,
		GENERALIZE,
		ADVERTISE;
	}

	private SystemType systemType;
	private String url;

	public SystemType getSystemType() {
		return systemType;
	}

	public void setSystemType(SystemType systemType) {
		this.systemType = systemType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return String.format(Locale.getDefault(), "%s,type:%s,url:%s",
			super.toString(), systemType, url);
	}
}
