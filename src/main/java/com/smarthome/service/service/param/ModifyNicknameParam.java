/*
 * Wraps a nickname change request; setNickname and getNickName write and read the same field
 * inside it, with no copy kept here.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.ModifyNicknameReq;
import com.smarthome.service.service.ServiceParam;

public class ModifyNicknameParam extends ServiceParam {
	
	private ModifyNicknameReq req = new ModifyNicknameReq();

	public ModifyNicknameReq getReq(){
		return req;
	}
	
	public void setNickname(String nickname){
		req.setNickname(nickname);
	}
	public String getNickName(){
		return req.getNickname();
	}
	
}
