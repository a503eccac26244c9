/*
 * Share history list that reuses DeviceShareData.Data for every entry.
 */
package com.smarthome.service.service.data;

import java.util.List;

public class DeviceShareHistoryData {
	private List<DeviceShareData.Data> item;
	public List<DeviceShareData.Data> getItem() {
		return item;
	}
}
