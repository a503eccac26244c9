/*
 * Builds a QueryDevicesShareHistoryListReq from a device serial, session, user id and time range.
 * Each setter writes straight into whichever request object is current.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.QueryDevicesShareHistoryListReq;
import com.smarthome.service.service.ServiceParam;

public class QueryDevicesShareHistoryListParam extends ServiceParam {
	private QueryDevicesShareHistoryListReq req=new QueryDevicesShareHistoryListReq();

	public QueryDevicesShareHistoryListReq getReq() {
		return req;
	}

	/**
	 * After a swap, later setters write into the new object and earlier values stay with the old
	 * one; a null here makes those setters throw.
	 */
	public void setReq(QueryDevicesShareHistoryListReq req) {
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
