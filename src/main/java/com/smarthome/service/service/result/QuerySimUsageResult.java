/*
 * Wraps a SimUsageData for a SIM-usage query. It stays null until set, and result codes come
 * unchanged from ServerMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;
import com.smarthome.service.service.data.SimUsageData;

/**
 * 获取Sim卡使用情况
 */
public class QuerySimUsageResult extends ServerMessageResult {
	
	/**
	 * Sim卡使用情况
	 */
	private SimUsageData simUsageData;

	public SimUsageData getSimUsageData() {
		return simUsageData;
	}

	public void setSimUsageData(SimUsageData simUsageData) {
		this.simUsageData = simUsageData;
	}
	
}
