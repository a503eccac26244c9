/*
 * Wraps a sex change request; Sex.toByte stores the enum as a byte and getSex turns it back with
 * Sex.fromByte, so reads reflect the stored byte.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.ModifySexReq;
import com.smarthome.service.service.ServiceParam;
import com.smarthome.service.service.user.Sex;

public class ModifySexParam extends ServiceParam {
	
	private ModifySexReq req = new ModifySexReq();
	
	public ModifySexReq getReq(){
		return req;
	}
	
	public void setSex(Sex sex){
		req.setSex(Sex.toByte(sex));
	}
	
	public Sex getSex(){
		return Sex.fromByte(req.getSex());
	}
}
