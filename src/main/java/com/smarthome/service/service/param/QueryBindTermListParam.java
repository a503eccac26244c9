/*
 * Fills a QueryBindTermListReq with the session and user id. setUserID writes into the request's
 * user_id field.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.QueryBindTermListReq;
import com.smarthome.service.service.ServiceParam;

public class QueryBindTermListParam extends ServiceParam {
	private QueryBindTermListReq req=new QueryBindTermListReq();

	public QueryBindTermListReq getReq() {
		return req;
	}
	public void setSession(long session){
		this.req.setSession(session);
	}
	
	public void setUserID(String userID){
		this.req.setUser_id(userID);
	}
}
