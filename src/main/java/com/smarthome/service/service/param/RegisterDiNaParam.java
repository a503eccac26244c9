/*
 * Forwards the app name, command, device key, secret and session id to a RegisterDiNaReq, which
 * splits them between its own command field and its nested params and auth objects.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.service.ServiceParam;

public class RegisterDiNaParam extends ServiceParam{
	
	RegisterDiNaReq req = new RegisterDiNaReq();
	
	public RegisterDiNaReq getReq() {
		return req;
	}
	
	public void setAppName(String appName){
		this.req.setAppName(appName);
	}
	public void setCmd(String cmd){
		this.req.setCmd(cmd);
	}
	public void setDevKey(String devKey){
		this.req.setDevKey(devKey);
	}
	public void setSecret(String secret){
		this.req.setSecret(secret);
	}
	public void setSessionId(String sessionId){
		this.req.setSessionId(sessionId);
	}
	
}
