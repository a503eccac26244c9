package com.smarthome.service.service;

/**
 * One log entry of a terminal, parsed by Gson from the data API; time is in seconds.
 */
public class TermLog {
	private String time;
	private String content;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
