/*
 * Turns a boolean into the night-vision flag byte of the request returned by getReq.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.term.EquipNightVisionReq;
import com.smarthome.service.service.ServiceParam;

public class EquipNightVisionParam extends ServiceParam {
	private EquipNightVisionReq req = new EquipNightVisionReq();
	/**
	 * true writes 1, false writes 0.
	 */
	public void setSync(boolean sync) {
		req.setNightVisionFlag(sync?(byte) 1:(byte) 0);
	}
	public EquipNightVisionReq getReq() {
		return req;
	}
}
