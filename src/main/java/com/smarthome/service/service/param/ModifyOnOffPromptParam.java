/*
 * Wraps a terminal request for the on/off prompt switch; setPromptSwitch stores true as byte 1 and
 * false as byte 0.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.term.ModifyOnOffPromptReq;
import com.smarthome.service.service.ServiceParam;

public class ModifyOnOffPromptParam extends ServiceParam {
	
	private ModifyOnOffPromptReq req = new ModifyOnOffPromptReq();

	public void setPromptSwitch(boolean promptSwitch){
		req.setPromptSwitch((promptSwitch ? (byte) 1 : (byte) 0));
	}
	
	public ModifyOnOffPromptReq getReq(){
		return req;
	}
}
