/*
 * Wraps a head portrait change request; setHeadPortrait stores the given JPEG in it, and
 * getModifyReq returns that same request.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.ModifyHeadPortraitReq;
import com.smarthome.service.net.type.Jpeg;
import com.smarthome.service.service.ServiceParam;

public class ModifyHeadPortraitParam extends ServiceParam {
	
	private ModifyHeadPortraitReq modifyReq = new ModifyHeadPortraitReq();
	
	public ModifyHeadPortraitReq getModifyReq(){
		return modifyReq;
	}
	
	public void setHeadPortrait(Jpeg headPortrait){
		modifyReq.setJpeg(headPortrait);
	}
}
