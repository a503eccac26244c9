/*
 * Fills a QueryPromotionReq with the session, user id and a start and end time. setReq swaps the
 * target object, so later setters write into the replacement.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.QueryPromotionReq;
import com.smarthome.service.service.ServiceParam;

public class QueryPromotionParam extends ServiceParam {
	private QueryPromotionReq req=new QueryPromotionReq();

	public QueryPromotionReq getReq() {
		return req;
	}

	public void setReq(QueryPromotionReq req) {
		this.req = req;
	}
	
	public void setSession(long session){
		this.req.setSession(session);
	}
	
	public void setUserID(String userID){
		this.req.setUser_id(userID);
	}
	
	/**
	 * Start and end are stored as given, and nothing checks their order.
	 */
	public void setStartTime(long startTime){
		this.req.setStartTime(startTime);
	}
	
	public void setEndTime(long endTime){
		this.req.setEndTime(endTime);
	}
}
