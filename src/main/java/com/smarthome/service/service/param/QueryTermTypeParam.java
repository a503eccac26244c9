/*
 * Passes a serial number into the sn field of a QueryTermTypeReq; setReq can replace the target
 * request.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.QueryTermTypeReq;
import com.smarthome.service.service.ServiceParam;

public class QueryTermTypeParam extends ServiceParam {
	private QueryTermTypeReq req=new QueryTermTypeReq();

	public QueryTermTypeReq getReq() {
		return req;
	}
	
	public void setSN(String sn){
		this.req.setSn(sn);
	}

	public void setReq(QueryTermTypeReq req) {
		this.req = req;
	}
}
