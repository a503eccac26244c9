/*
 * Reads and writes the device serial, user id and session of a QueryReceivedServiceReq. Each
 * accessor delegates to the request, so the values live only there.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.service.ServiceParam;

public class QueryReceivedServiceParam extends ServiceParam {
	
	QueryReceivedServiceReq req = new QueryReceivedServiceReq();

	

	public QueryReceivedServiceReq getReq() {
		return req;
	}

	public String getDevice_sn() {
		return req.getDevice_sn();
	}

	public void setDevice_sn(String device_sn) {
		req.setDevice_sn(device_sn);
	}

	public String getUser_id() {
		return req.getUser_id();
	}

	public void setUser_id(String user_id) {
		req.setUser_id(user_id);
	}

	public long getSession() {
		return req.getSession();
	}

	public void setSession(long session) {
		req.setSession(session);
	}

	

}
