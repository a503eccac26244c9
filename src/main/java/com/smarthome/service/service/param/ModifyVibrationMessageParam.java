/*
 * Wraps a terminal request for the vibration message type; true, meaning text only, is stored as
 * byte 1, false as byte 0.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.term.ModifyVibrationMessageReq;
import com.smarthome.service.service.ServiceParam;

public class ModifyVibrationMessageParam extends ServiceParam {
	
	private ModifyVibrationMessageReq req = new ModifyVibrationMessageReq();

	public void setVibrationType(boolean isOnlyText){
		req.setVibrationType((isOnlyText ? (byte) 1 : (byte) 0));
	}
	
	public ModifyVibrationMessageReq getReq(){
		return req;
	}
}
