/*
 * Stores nothing itself: each accessor reads or writes the matching field of the request returned
 * by getReq.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.service.ServiceParam;

public class GetAvailableServiceParam extends ServiceParam {
	/**
	 * No setter exists, so it stays the instance created here.
	 */
	GetAvailableServiceReq req = new GetAvailableServiceReq();
	public GetAvailableServiceReq getReq() {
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
