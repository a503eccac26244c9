/*
 * Holds the list of TermLog entries from a log query. The list is null until set, and result
 * handling is inherited.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;
import com.smarthome.service.service.TermLog;

import java.util.List;

public class QueryTermLogResult extends ServerMessageResult {

	private List<TermLog> termLog;
	
	public List<TermLog> getTermLog() {
		return termLog;
	}
	
	public void setTermLog(List<TermLog> termLog) {
		this.termLog = termLog;
	}
	
}
