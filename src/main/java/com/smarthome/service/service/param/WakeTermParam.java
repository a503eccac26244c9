/*
 * Pairs a wake request, which carries the terminal name, with a timeout kept on the param itself
 * rather than in the request.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.WakeTermReq;
import com.smarthome.service.service.ServiceParam;

public class WakeTermParam extends ServiceParam {

	/**
	 * Defaults to 0 when never set.
	 */
	private long timeout;//超时时间
	private WakeTermReq req = new WakeTermReq();

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTermName(String termName) {
		req.setTermName(termName);
	}
	public String getTermName() {
		return req.getTermName();
	}

	public WakeTermReq getReq() {
		return req;
	}
}
