/*
 * Sets the device serial, time range, session and user id on a QueryTermLogReq, with each setter
 * writing directly into the current request.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.QueryTermLogReq;
import com.smarthome.service.service.ServiceParam;

public class QueryTermLogParam extends ServiceParam {
	private QueryTermLogReq req=new QueryTermLogReq();

	public QueryTermLogReq getReq() {
		return req;
	}	
	public void setSN(String sn){
		this.req.setDevice_sn(sn);
	}
	/**
	 * After a swap, later setters go to the new object and earlier values stay on the old one.
	 */
	public void setReq(QueryTermLogReq req) {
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
