/*
 * Fills a QueryDevicesShareListReq with a device serial, session, user id and time range. Each
 * setter writes directly into the current request.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.QueryDevicesShareListReq;
import com.smarthome.service.service.ServiceParam;

public class QueryDevicesShareListParam extends ServiceParam {
	private QueryDevicesShareListReq req=new QueryDevicesShareListReq();

	public QueryDevicesShareListReq getReq() {
		return req;
	}

	/**
	 * Replacing the request sends later setter calls to the new object; with null, those setters
	 * throw NullPointerException.
	 */
	public void setReq(QueryDevicesShareListReq req) {
		this.req = req;
	}
	
	public void setDevicesSn(String sn){
		this.req.setDevice_sn(sn);
	}
	
	public void setSession(long session){
		this.req.setSession(session);
	}
	
	public void setUserID(String userID){
		this.req.setUser_id(userID);
	}
	
	public void setStartTime(long startTime){
		this.req.setStartTime(startTime);
	}
	
	public void setEndTime(long endTime){
		this.req.setEndTime(endTime);
	}

}
