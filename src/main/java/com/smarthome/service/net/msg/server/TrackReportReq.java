/*
 * Adds only a session to the plain HTTP base, here a String rather than the long used by the JSON
 * base.
 */
package com.smarthome.service.net.msg.server;

// 轨迹上报请求
public class TrackReportReq extends HttpRequestMessage {
	private String session;

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}
}
