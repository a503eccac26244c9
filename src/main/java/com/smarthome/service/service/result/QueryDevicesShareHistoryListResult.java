/*
 * Wraps a DeviceShareHistoryData for a share-history list query. The data stays null until it is
 * set, and result codes come unchanged from ServerMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;
import com.smarthome.service.service.data.DeviceShareHistoryData;

/**
 * 获取设备分享历史列表数据
 */
public class QueryDevicesShareHistoryListResult extends ServerMessageResult {
	
	private DeviceShareHistoryData deviceShareHistoryData;

	public DeviceShareHistoryData getDeviceShareHistoryData() {
		return deviceShareHistoryData;
	}

	public void setDeviceShareHistoryData(DeviceShareHistoryData deviceShareHistoryData) {
		this.deviceShareHistoryData = deviceShareHistoryData;
	}

}
