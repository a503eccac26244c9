/*
 * Wraps the TermInfo returned by a terminal-parameter query. It stays null until set, and result
 * handling is inherited.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;
import com.smarthome.service.service.TermInfo;

public class QueryTermParamResult extends ServerMessageResult {

	private TermInfo termInfo;
	
	public QueryTermParamResult() {
		super();
	}
	
	public TermInfo getTermInfo() {
		return termInfo;
	}
	
	public void setTermInfo(TermInfo termInfo) {
		this.termInfo = termInfo;
	}
	
}
