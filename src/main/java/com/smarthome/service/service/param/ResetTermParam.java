/*
 * Holds one terminal reset request, created at construction and returned unchanged by getReq, so
 * every call gets the same instance.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.term.ResetTermReq;
import com.smarthome.service.service.ServiceParam;

/** 终端复原请求消息包裹
 *  
 */
public class ResetTermParam extends ServiceParam {
	
	private ResetTermReq req;
	
	public ResetTermParam()
	{
		req = new ResetTermReq();
	}
	
	public ResetTermReq getReq()
	{
		return req;
	}
}
