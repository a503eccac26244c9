/*
 * Exposes the user id and session of a NotifyPushServiceStateMsgReq through accessors that
 * delegate to it. The request type can be read but has no setter here, so it keeps the value the
 * request's constructor gives it.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.service.ServiceParam;

public class NotifyPushServiceStateMsgParam extends ServiceParam {
	
	NotifyPushServiceStateMsgReq req=new NotifyPushServiceStateMsgReq();
	
	public NotifyPushServiceStateMsgReq getReq() {
		return req;
	}
	public String getRequest_type() {
		return req.getRequest_type();
	}
	public String getUser_id() {
		return req.getUser_id();
	}
	public void setUser_id(String user_id) {
		req.setUser_id(user_id);
	}
	public long getSession() {
		return req.getSession();
	}
	public void setSession(long session) {
		req.setSession(session);
	}
}
