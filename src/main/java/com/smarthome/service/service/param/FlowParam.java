/*
 * Passes a terminal name into the flow request that getReq returns.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.FlowReq;
import com.smarthome.service.service.ServiceParam;

public class FlowParam extends ServiceParam{
	private FlowReq req = new FlowReq();

	public void setTermName(String termName) {
		req.setTermName(termName);
	}

	public FlowReq getReq() {
		return req;
	}
	
	/**
	 * Later setTermName calls write into the replacing object.
	 */
	public void setReq(FlowReq req) {
		this.req = req;
	}	
}
