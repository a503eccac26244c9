/*
 * Holds the values for adding a temporary door-lock password. Index, manager password, new
 * password, mode, and start and end times all go into one request object. The device id, interface
 * name, version and fixed path stay on the param. A caller may set the fields in any order, then
 * take getReq for the body and getPath for the path.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.net.msg.server.AddDoorLockTempPwdReq;
import com.smarthome.service.service.ServiceParam;

public class AddDoorLockTempPwdParam extends ServiceParam {

	private String path ;
	AddDoorLockTempPwdReq req;
	private String device_id;
	private String interfaceName;
	private String version;
	
	public AddDoorLockTempPwdParam()
	{
		super();
		// make sure the shared header helper exists
		HttpHeaderUtil.getInstance();
		// No setter exists, so every instance targets this path.
		this.path = "password/tempCode/";
		req  = new  AddDoorLockTempPwdReq();
		this.version="1.0";
	}
	
	
	
	public String getPath()
	{
		return this.path;
	}


	/**
	 * Returns the live request rather than a copy, so later setter calls still change what a
	 * caller already holds.
	 */
	public AddDoorLockTempPwdReq getReq() {
		return req;
	}


	
	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}


	public String getInterfaceName() {
		return interfaceName;
	}



	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}



	public int getPwdIndex() {
		return req.getPwdIndex();
	}

	public void setPwdIndex(int pwdIndex) {
		req.setPwdIndex(pwdIndex);
	}

	public String getManagerpwd() {
		return req.getManagerpwd();
	}

	public void setManagerpwd(String managerpwd) {
		req.setManagerpwd(managerpwd);
	}

	public String getNewpwd() {
		return req.getNewpwd();
	}

	public void setNewpwd(String newpwd) {
		req.setNewpwd(newpwd);
	}

	public int getPwdMode() {
		return req.getPwdMode();
	}

	public void setPwdMode(int pwdMode) {
		req.setPwdMode(pwdMode);
	}

	public String getPwdStartTime() {
		return req.getPwdStartTime();
	}

	/**
	 * The string is passed through unchanged; nothing here checks its format or that the start
	 * comes before the end time.
	 */
	public void setPwdStartTime(String pwdStartTime) {
		req.setPwdStartTime(pwdStartTime);
	}

	public String getPwdEndTime() {
		return req.getPwdEndTime();
	}

	public void setPwdEndTime(String pwdEndTime) {
		req.setPwdEndTime(pwdEndTime);
	}



	public String getVersion() {
		return version;
	}



	public void setVersion(String version) {
		this.version = version;
	}
	
	
	
	
	
}
