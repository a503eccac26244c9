/*
 * Sets the device serial, time range, session and user id on a QueryTermHistoryDataReq, with each
 * setter writing directly into the current request.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.QueryTermHistoryDataReq;
import com.smarthome.service.service.ServiceParam;

public class QueryTermHistoryDataParam extends ServiceParam {
	private QueryTermHistoryDataReq req=new QueryTermHistoryDataReq();

	public QueryTermHistoryDataReq getReq() {
		return req;
	}
	
	public void setSN(String sn){
		this.req.setDevice_sn(sn);
	}

	/**
	 * After a swap, later setters go to the new object while earlier values stay on the old one;
	 * null makes them throw.
	 */
	public void setReq(QueryTermHistoryDataReq req) {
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
