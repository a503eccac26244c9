/*
 * Wraps a time sync request whose time defaults to the moment of construction. setDate replaces it
 * with a given Date converted to SimpleTime.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.term.SyncTimeReq;
import com.smarthome.service.net.type.SimpleTime;
import com.smarthome.service.service.ServiceParam;

import java.util.Date;

public class SyncTimeParam extends ServiceParam {
	
	private SyncTimeReq req;
	
	public SyncTimeParam()
	{
		req = new SyncTimeReq();
		setDate(new Date());
	}
	
	public void setDate(Date date)
	{
		req.setTime(SimpleTime.fromDate(date));
	}
	
	public SyncTimeReq getReq()
	{
		return req;
	}
}
