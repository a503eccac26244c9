/*
 * Holds a RebootTermReq created with the param; nothing is set here, so getReq returns it as
 * constructed.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.term.RebootTermReq;
import com.smarthome.service.service.ServiceParam;

public class RebootTermParam extends ServiceParam{
	private RebootTermReq req=new RebootTermReq();

	public RebootTermReq getReq() {
		return req;
	}	
}
