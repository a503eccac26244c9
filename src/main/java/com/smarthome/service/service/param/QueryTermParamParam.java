/*
 * Keeps a TermInfo and copies its user name into the QueryTermParamReq's sn field whenever the
 * TermInfo is set.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.QueryTermParamReq;
import com.smarthome.service.service.ServiceParam;
import com.smarthome.service.service.TermInfo;

public class QueryTermParamParam extends ServiceParam {
	private TermInfo termInfo;
	private QueryTermParamReq req=new QueryTermParamReq();

	public TermInfo getTermInfo() {
		return termInfo;
	}
	public void setTermInfo(TermInfo termInfo) {
		this.termInfo = termInfo;
		// A null TermInfo throws here after the field is assigned, and setReq later does not
		// re-copy the name.
		req.setSn(termInfo.getUserName());
	}	
	public QueryTermParamReq getReq() {
		return req;
	}	
	public void setReq(QueryTermParamReq req) {
		this.req = req;
	}
}
