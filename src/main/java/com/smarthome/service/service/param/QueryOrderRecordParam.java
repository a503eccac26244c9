/*
 * Wraps a QueryOrderRecordReq and passes the user id, session, start time and device serial to it.
 * Every getter reads the value back from the request, and the request type comes only from the
 * request's constructor.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.service.ServiceParam;

public class QueryOrderRecordParam extends ServiceParam {

	QueryOrderRecordReq req = new QueryOrderRecordReq();

	/**
	 * Returns the same instance that the setters write into.
	 */
	public QueryOrderRecordReq getReq() {
		return req;
	}
	

	public String getRequest_type() {
		return req.getRequest_type();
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

	public void setStartTime(long startTime) {
		req.setStartTime(startTime);
	}

	public long getStartTime() {
		return req.getStartTime();
	}


	public String getDevice_sn() {
		return req.getDevice_sn();
	}

	public void setDevice_sn(String device_sn) {
		req.setDevice_sn(device_sn);
	}

	

}
