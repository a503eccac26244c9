/*
 * Wraps a request that sets whether remote viewing is accepted; setReceive passes the byte flag on
 * unchanged, with no range check.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.ModifyAcceptRemoteViewingReq;
import com.smarthome.service.service.ServiceParam;

public class ModifyAcceptRemoteViewingParam extends ServiceParam {
	
	private ModifyAcceptRemoteViewingReq req = new ModifyAcceptRemoteViewingReq();

	public ModifyAcceptRemoteViewingReq getReq(){
		return req;
	}

	public void setReceive(byte isReceive){
		req.setIsReceive(isReceive);
	}
}
