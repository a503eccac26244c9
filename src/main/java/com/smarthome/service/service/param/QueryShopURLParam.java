/*
 * Sets the device serial, time range, session and user id on a QueryShopURLReq, whose request type
 * is fixed by its own constructor.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.service.ServiceParam;

public class QueryShopURLParam extends ServiceParam {
	private QueryShopURLReq req=new QueryShopURLReq();

	public QueryShopURLReq getReq() {
		return req;
	}
	
	public void setSN(String sn){
		this.req.setDevice_sn(sn);
	}

	/**
	 * Replacing the request sends later setter calls to the new object; earlier values remain on
	 * the old one.
	 */
	public void setReq(QueryShopURLReq req) {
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
