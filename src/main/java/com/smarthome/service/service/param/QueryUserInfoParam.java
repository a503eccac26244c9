/*
 * Fills a QueryUserInfoReq with the session, user id, time range and extension data, all stored
 * directly on the request.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.HttpJsonRequestExt;
import com.smarthome.service.net.msg.server.QueryUserInfoReq;
import com.smarthome.service.service.ServiceParam;

public class QueryUserInfoParam extends ServiceParam {

	QueryUserInfoReq req = new QueryUserInfoReq();


	public QueryUserInfoReq getReq() {
		return req;
	}

	public void setReq(QueryUserInfoReq req) {
		this.req = req;
	}

	

	public void setSession(long session) {
		req.setSession(session);
	}

	public void setUserID(String userID) {
		req.setUser_id(userID);
	}

	public void setStartTime(long startTime) {
		req.setStartTime(startTime);
	}

	public void setEndTime(long endTime) {
		req.setEndTime(endTime);
	}
	
	public void setExt_data(HttpJsonRequestExt ext_data) {
		req.setExt_data(ext_data);
	}
	
	/**
	 * The account is written into the request's current ext_data object, so setExt_data must be
	 * called first; without ext data the account is silently dropped.
	 */
	public void setUserAccount(String userAccount){
		if(req.getExt_data()!=null){
			req.getExt_data().setUserAccount(userAccount);
		}
		
	}

}
