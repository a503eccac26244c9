/*
 * Gathers the values for a request under the "password/code/" path. The manager password is
 * forwarded into a generic request message. The password id, interface name and version are kept
 * on the param.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;
import com.smarthome.service.service.ServiceParam;

public class DeleteDoorLockLongTimePwdParam extends ServiceParam {

	private String path ;
	 HttpJsonRequestMessage req;
	private String password_id;
	private String interfaceName;
	private String version;
	
	public DeleteDoorLockLongTimePwdParam ()
	{
		// make sure the shared header helper exists
		HttpHeaderUtil.getInstance();
		this.path = "password/code/";
		req =new HttpJsonRequestMessage();
		this.version="1.0";
	}
	
	
	public String getPath() {
		return path;
	}


	public String getPassword_id() {
		return password_id;
	}
	/**
	 * Kept on the param only; req does not receive it.
	 */
	public void setPassword_id(String password_id) {
		this.password_id = password_id;
	}
	
	
	public String getManagerpwd() {
		return req.getManagerpwd();
	}
	public void setManagerpwd(String managerpwd) {
		req.setManagerpwd(managerpwd);
	}
	
	
	public String getInterfaceName() {
		return interfaceName;
	}
	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}


	/**
	 * Returns the live request, so manager passwords set before or after this call both land in
	 * the returned object.
	 */
	public HttpJsonRequestMessage getReq() {
		return req;
	}


	public String getVersion() {
		return version;
	}


	public void setVersion(String version) {
		this.version = version;
	}
	
	
	
}
