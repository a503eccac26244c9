/*
 * Wraps a terminal request toggling the remote connection prompt; setPromptSwitch stores true as
 * byte 1 and false as byte 0, and getReq returns the request.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.term.ModifyRemoteConnectPromptReq;
import com.smarthome.service.service.ServiceParam;

public class ModifyRemoteConnectPromptParam extends ServiceParam {
	
	private ModifyRemoteConnectPromptReq req = new ModifyRemoteConnectPromptReq();

	public void setPromptSwitch(boolean promptSwitch){
		req.setPromptSwitch((promptSwitch ? (byte) 1 : (byte) 0));
	}
	
	public ModifyRemoteConnectPromptReq getReq(){
		return req;
	}
}
