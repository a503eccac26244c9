/*
 * Wraps a request that switches whether notifications are received, kept as a byte flag.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.ModifyAcceptNotificationReq;
import com.smarthome.service.service.ServiceParam;

public class ModifyAcceptNotificationParam extends ServiceParam {
	
	private ModifyAcceptNotificationReq req = new ModifyAcceptNotificationReq();

	public ModifyAcceptNotificationReq getReq(){
		return req;
	}

	public void setReceive(byte isReceive){
		req.setIsReceive(isReceive);
	}
	
	public boolean isReceive(){
		// True only when the flag is exactly 1; 0 or any other byte reads as false.
		return (req.getIsReceive() == 1);
	}
}
