/*
 * Sets the device serial, time range, session and user id on a QueryRealTimeWeatherReq, whose
 * request type is fixed by that class's constructor.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.service.ServiceParam;

public class QueryRealTimeWeatherParam extends ServiceParam{
	
	QueryRealTimeWeatherReq req = new QueryRealTimeWeatherReq();

	

	public QueryRealTimeWeatherReq getReq() {
		return req;
	}

	public void setSN(String sn){
		this.req.setDevice_sn(sn);
	}
	
	/**
	 * After a swap, the setters write into the new request and earlier values stay with the old
	 * one.
	 */
	public void setReq(QueryRealTimeWeatherReq req) {
		this.req = req;
	}

	public void setStartTime(long startTime){
		this.req.setStartTime(startTime);
	}
	
	public void setEndTime(long endTime){
		this.req.setEndTime(endTime);
	}
	
	public void setSession(long session){
		this.req.setSession(session);
	}
	
	public void setUserID(String userID){
		this.req.setUser_id(userID);
	}
	
}
