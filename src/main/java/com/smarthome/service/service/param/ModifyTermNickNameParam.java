/*
 * Builds a terminal nickname change request keyed by serial number.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.ModifyTermNickNameReq;
import com.smarthome.service.service.ServiceParam;

/**
 * 修改终端信息参数
 *
 */
public class ModifyTermNickNameParam extends ServiceParam{
	private ModifyTermNickNameReq req = new ModifyTermNickNameReq();
	
	public ModifyTermNickNameReq getReq(){
		return req;
	}
	
	public void setSN(String sn){
		this.req.setSn(sn);
	}
	
	/**
	 * After setReq, setSN and setNickname write into the supplied request, so values set before
	 * the swap are not carried over.
	 */
	public void setReq(ModifyTermNickNameReq req){
		this.req = req;
	}
	
	public void setNickname(String nickname){
		this.req.setNickName(nickname);
	}
	
}
