/*
 * Holds the values for adding a long-term door-lock password. The password index, manager password
 * and new password are written straight into the request object. The device id, interface name,
 * version and a fixed path stay on the param itself. Callers fill it through the setters, then
 * read getReq and getPath.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.net.msg.server.AddDoorLockLongTimePwdReq;
import com.smarthome.service.service.ServiceParam;

public class AddDoorLockLongTimePwdParam extends ServiceParam {
	/**
	 * Set to "password/code/" by the constructor and has no setter, so every instance uses this
	 * path.
	 */
	private String path;
	private String device_id;
	/**
	 * Created once in the constructor and never replaced here, so every password setter below
	 * writes into this same object.
	 */
	AddDoorLockLongTimePwdReq req ;
	private String interfaceName;
	private String version;
	
	
	public AddDoorLockLongTimePwdParam()
	{
		// make sure the shared header helper exists
		HttpHeaderUtil.getInstance();
		this.path = "password/code/";
		req = new AddDoorLockLongTimePwdReq();
		this.version="1.0";
	}
	public String getPath()
	{
		return this.path;
	}

	
	


	public String getDevice_id() {
		return device_id;
	}
	public void setDevice_id(String device_id) {
		this.device_id = device_id;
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
	
	
	
	public String getInterfaceName() {
		return interfaceName;
	}
	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}
	public AddDoorLockLongTimePwdReq getReq() {
		return req;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
	
	
}
