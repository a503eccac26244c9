/*
 * Builds a terminal request that sets the night vision mode.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.term.ModifyNightVisionReq;
import com.smarthome.service.service.ServiceParam;
import com.smarthome.service.service.termdata.NightVisionStatus;

public class ModifyNightVisionParam extends ServiceParam {

	private ModifyNightVisionReq req = new ModifyNightVisionReq();
	
	public void setNightVisionStatus(NightVisionStatus status){
		// NightVisionStatus.toByte turns the enum into the request's byte flag; no copy of the
		// enum is kept here.
		req.setNightVisionFlag(NightVisionStatus.toByte(status));
	}
	
	public ModifyNightVisionReq getReq(){
		return req;
	}

}
