/*
 * Holds the values for a request under the fixed "open/" path. The password is forwarded into a
 * generic request message. The device id, interface name and version stay on the param.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;
import com.smarthome.service.service.ServiceParam;

public class DoorLockUnlockRemoteParam extends ServiceParam {
	
	private String path ;
	HttpJsonRequestMessage  req;
	private String device_id;
	private String interfaceName;
	private String version;
	
	
	public DoorLockUnlockRemoteParam()
	{
		// make sure the shared header helper exists
		HttpHeaderUtil.getInstance();
		this.path = "open/";
		req  = new   HttpJsonRequestMessage();
		this.version="1.0";
	}

	
	public String getPath() {
		return path;
	}


	public HttpJsonRequestMessage getReq() {
		return req;
	}


	public String getDevice_id() {
		return device_id;
	}

	/**
	 * Kept on the param; nothing here copies it into req.
	 */
	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}


	public String getInterfaceName() {
		return interfaceName;
	}


	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}
	
	/**
	 * Read back from req, so it reflects the last setPwd value or whatever req held when it was
	 * created.
	 */
	public String getPwd() {
		return req.getPwd();
	}


	public void setPwd(String pwd) {
		req.setPwd(pwd);
	}


	public String getVersion() {
		return version;
	}


	public void setVersion(String version) {
		this.version = version;
	}
	
	

	
}
