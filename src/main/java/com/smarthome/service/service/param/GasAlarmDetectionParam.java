/*
 * Forwards the session, user id and device serial number into the request returned by getReq.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.GasAlarmDetectionReq;
import com.smarthome.service.service.ServiceParam;

public class GasAlarmDetectionParam extends ServiceParam {
	GasAlarmDetectionReq req = new GasAlarmDetectionReq();
	
	public GasAlarmDetectionReq getReq() {
		return req;
	}

	/**
	 * Later setter calls go to this replacement; values set before it remain in the old request.
	 */
	public void setReq(GasAlarmDetectionReq req) {
		this.req = req;
	}
	public void setSession(long session) {
		req.setSession(session);
	}
	public void setUserID(String userID) {
		req.setUser_id(userID);
	}
	public void setDeviceSn(String sn) {
		req.setDevice_sn(sn);
	}
}
