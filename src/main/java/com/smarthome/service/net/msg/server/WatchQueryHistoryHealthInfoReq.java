/*
 * History health query adding start, end and type strings to the shared JSON fields.
 */
package com.smarthome.service.net.msg.server;

// 手表查询历史健康数据
public class WatchQueryHistoryHealthInfoReq extends HttpJsonRequestMessage {
	/**
	 * start and end are Strings, separate from the inherited long startTime and endTime, and no
	 * parsing happens here.
	 */
	private String start;

	private String end;

	private String type;

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
