/*
 * Fills the request returned by getReq through forwarding setters. These cover the serial number,
 * time range, session, user id and extension data.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.HttpJsonRequestExt;
import com.smarthome.service.service.ServiceParam;

/**
 * 删除终端日志
 *
 */
public class DeleteTermLogsParam extends ServiceParam {
	DeleteTermLogsReq req = new DeleteTermLogsReq();

	public DeleteTermLogsReq getReq() {
		return req;
	}
	public void setSN(String sn) {
		req.setDevice_sn(sn);
	}
	/**
	 * Values set before this call stay in the replaced object, so they must be set again
	 * afterwards.
	 */
	public void setReq(DeleteTermLogsReq req) {
		this.req = req;
	}
	public void setStartTime(long startTime) {
		req.setStartTime(startTime);
	}
	public void setEndTime(long endTime) {
		req.setEndTime(endTime);
	}
	public void setSession(long session) {
		req.setSession(session);
	}
	public void setUserID(String userID) {
		req.setUser_id(userID);
	}
	public void setExt_data(HttpJsonRequestExt ext_data) {
		req.setExt_data(ext_data);
	}
	/**
	 * Only takes effect once setExt_data has supplied an extension object; if called earlier, the
	 * type is silently dropped.
	 */
	public void setType(byte type) {
		if( req.getExt_data() != null ) {
			req.getExt_data().setType(type);
		}
	}
}
