/*
 * Fills a QueryStartPageAdvReq with the session, user id and a start and end time, each written
 * straight into the current request object.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.QueryStartPageAdvReq;
import com.smarthome.service.service.ServiceParam;

public class QueryStartPageAdvParam extends ServiceParam {
	private QueryStartPageAdvReq req=new QueryStartPageAdvReq();

	public QueryStartPageAdvReq getReq() {
		return req;
	}

	/**
	 * Replacing the request sends later setter calls to the new object; with null, those setters
	 * throw NullPointerException.
	 */
	public void setReq(QueryStartPageAdvReq req) {
		this.req = req;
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
