/*
 * Holds one tip text string read from the response.
 */
package com.smarthome.service.service.data;

public class EnvironmentalTipsData {
	private String content;
	public String getContent() {
		return content;
	}
}
