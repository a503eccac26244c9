/*
 * Adds only a deviceId to the shared JSON request fields of its parent; it stays null until set.
 */
package com.smarthome.service.net.msg.server;

// 从网关删除门磁
public class DeleteDoorMagneticFromGateWayReq extends HttpJsonRequestMessage {
	private String deviceId;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
