/*
 * Keeps a TermInfo and copies its user name into the request's sn field each time a TermInfo is
 * set.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.QueryTermConfigurationReq;
import com.smarthome.service.service.ServiceParam;
import com.smarthome.service.service.TermInfo;

public class QueryTermConfigurationParam extends ServiceParam {
	private TermInfo termInfo;
	private QueryTermConfigurationReq req=new QueryTermConfigurationReq();

	public TermInfo getTermInfo() {
		return termInfo;
	}
	public void setTermInfo(TermInfo termInfo) {
		this.termInfo = termInfo;
		// A null TermInfo throws here after the field is already assigned, and a request swapped
		// in later through setReq does not receive the name.
		req.setSn(termInfo.getUserName());
	}	
	public QueryTermConfigurationReq getReq() {
		return req;
	}	
	public void setReq(QueryTermConfigurationReq req) {
		this.req = req;
	}
}
