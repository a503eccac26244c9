/*
 * Extra data from a push message: a type string and a content string.
 */
package com.smarthome.service.service.data;

public class JpushExtraData {
	private String type;
	public String getType() {
		return type;
	}
	private String content;
	public String getContent() {
		return content;
	}
}
