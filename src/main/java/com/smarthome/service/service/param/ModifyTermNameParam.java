package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.term.ModifyTermNameReq;
import com.smarthome.service.service.ServiceParam;

/**
 * Wraps the request that renames a device.
 */
public class ModifyTermNameParam extends ServiceParam {
	
	private ModifyTermNameReq req = new ModifyTermNameReq();

	public ModifyTermNameReq getReq(){
		return req;
	}

	public void setTermName(String termName){
		// The name is stored in the request's name field.
		req.setName(termName);
	}
}
