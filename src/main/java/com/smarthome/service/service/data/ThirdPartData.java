/*
 * Carries a third-party account type and id, both as strings.
 */
package com.smarthome.service.service.data;

public class ThirdPartData {
	private String type;
	public String getType() {
		return type;
	}
	private String id;
	public String getId() {
		return id;
	}
}
