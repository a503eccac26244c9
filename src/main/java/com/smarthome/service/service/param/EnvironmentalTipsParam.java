/*
 * Forwards the session, user id, and a start and end time into the request returned by getReq.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.EnvironmentalTipsReq;
import com.smarthome.service.service.ServiceParam;

public class EnvironmentalTipsParam extends ServiceParam {
	private EnvironmentalTipsReq req = new EnvironmentalTipsReq();

	public EnvironmentalTipsReq getReq() {
		return req;
	}

	public void setReq(EnvironmentalTipsReq req) {
		this.req = req;
	}

	public void setSession(long session) {
		req.setSession(session);
	}
	public void setUserID(String userID) {
		req.setUser_id(userID);
	}
	/**
	 * Passed through as a long, with no check that it comes before the end time.
	 */
	public void setStartTime(long startTime) {
		req.setStartTime(startTime);
	}
	public void setEndTime(long endTime) {
		req.setEndTime(endTime);
	}
	
}
