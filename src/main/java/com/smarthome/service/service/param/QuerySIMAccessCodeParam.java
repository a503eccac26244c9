/*
 * Passes a device name into a QuerySIMAccessCodeReq that is created with the param and returned by
 * getReq.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.QuerySIMAccessCodeReq;
import com.smarthome.service.service.ServiceParam;

public class QuerySIMAccessCodeParam extends ServiceParam{
	private QuerySIMAccessCodeReq req=new QuerySIMAccessCodeReq();

	public void setDevName(String devName) {
		this.req.setDevName(devName);
	}

	public QuerySIMAccessCodeReq getReq() {
		return req;
	}
}
