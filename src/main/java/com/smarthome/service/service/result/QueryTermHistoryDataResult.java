/*
 * Wraps a TermHistoryData for a terminal history query. It stays null until set, and result
 * handling is inherited.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;
import com.smarthome.service.service.data.TermHistoryData;

public class QueryTermHistoryDataResult extends ServerMessageResult {
	
	private TermHistoryData historyData;
	
	public TermHistoryData getHistoryData() {
		return historyData;
	}
	
	public void setHistoryData(TermHistoryData historyData) {
		this.historyData = historyData;
	}
	
}
