/*
 * Wraps a DeviceShareData for a device-share list query. It stays null until set, and result codes
 * come unchanged from ServerMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;
import com.smarthome.service.service.data.DeviceShareData;

/**
 * 获取设备分享列表
 */
public class QueryDevicesShareListResult extends ServerMessageResult {
	
	/**
	 * 设备分享列表数据
	 */
	private DeviceShareData deviceShareData;

	public DeviceShareData getDeviceShareData() {
		return deviceShareData;
	}

	public void setDeviceShareData(DeviceShareData deviceShareData) {
		this.deviceShareData = deviceShareData;
	}

}
