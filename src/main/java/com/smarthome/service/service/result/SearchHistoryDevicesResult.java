/*
 * Server message result that carries the HistoryDevicesData of a search. The field stays null
 * until setHistoryDevicesData is called, and the code and description are inherited.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;
import com.smarthome.service.service.data.HistoryDevicesData;

public class SearchHistoryDevicesResult extends ServerMessageResult {

	private HistoryDevicesData historyDevicesData;

	public HistoryDevicesData getHistoryDevicesData() {
		return historyDevicesData;
	}

	public void setHistoryDevicesData(HistoryDevicesData historyDevicesData) {
		this.historyDevicesData = historyDevicesData;
	}
}
