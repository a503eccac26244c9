/*
 * Holds the values for a request under the fixed "password/fingerprint/" path. The manager
 * password is forwarded into a generic request message. The password id, interface name and
 * version are held on the param.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;
import com.smarthome.service.service.ServiceParam;

public class DeleteDoorLockFingerPrintParam extends ServiceParam {
	
	
private String path ;
/**
 * Built in the constructor and private with no setter, so getReq always returns this one instance
 * for the param's lifetime.
 */
private HttpJsonRequestMessage req;
private String password_id;
private String interfaceName;
private String version;

	public DeleteDoorLockFingerPrintParam()
	{
		// make sure the shared header helper exists
		HttpHeaderUtil.getInstance();
		this.path = "password/fingerprint/";
		req  = new HttpJsonRequestMessage();
		this.version="1.0";
	}
	
	
	public String getPath() {
		return path;
	}
	

	public HttpJsonRequestMessage getReq() {
		return req;
	}
	

	public String getPassword_id() {
		return password_id;
	}



	/**
	 * Not forwarded to req, unlike the manager password.
	 */
	public void setPassword_id(String password_id) {
		this.password_id = password_id;
	}
	
	
	public String getManagerpwd() {
		return req.getManagerpwd();
	}



	public void setManagerpwd(String managerpwd) {
		req.setManagerpwd(managerpwd);;
	}
	
	public String getInterfaceName() {
		return interfaceName;
	}
	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}


	public String getVersion() {
		return version;
	}


	public void setVersion(String version) {
		this.version = version;
	}



}
