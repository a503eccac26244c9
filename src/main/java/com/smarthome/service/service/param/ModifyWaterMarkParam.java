/*
 * Holds a ModifyWaterMarkReq created in the constructor and sets its watermark flag from a
 * boolean.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.term.ModifyWaterMarkReq;
import com.smarthome.service.service.ServiceParam;

public class ModifyWaterMarkParam extends ServiceParam{
	
	private ModifyWaterMarkReq req;

	public ModifyWaterMarkParam() {
		super();
		req = new ModifyWaterMarkReq();
	}

	/**
	 * 
	 * @param sync watermark flag false:off true:on
	 */
	public void setSync(boolean sync) {
		// Maps true to byte 1 and false to byte 0, so no other value can reach the request.
		req.setWaterMarkFlag(sync?(byte)1:(byte)0);
	}

	public ModifyWaterMarkReq getReq() {
		return req;
	}

}
