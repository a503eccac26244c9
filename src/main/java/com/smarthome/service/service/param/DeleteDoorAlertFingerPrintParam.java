/*
 * Holds the values for a request under the fixed "hijack/" path. The password index goes into the
 * request object. The lock id, interface name and version stay on the param.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.net.msg.server.DeleteDoorAlertFingerPrintReq;
import com.smarthome.service.service.ServiceParam;

public class DeleteDoorAlertFingerPrintParam extends ServiceParam {
	private String path ;
	DeleteDoorAlertFingerPrintReq req;
	private String lockId;
	private String pwd_index;
	private String interfaceName;
	private String version;
	
	public DeleteDoorAlertFingerPrintParam()
	{
		// make sure the shared header helper exists
		HttpHeaderUtil.getInstance();
		this.path = "hijack/";
		req = new DeleteDoorAlertFingerPrintReq();
		this.version="1.0";
	}
	






	public String getPath()
	{
		return this.path;
	}
	
	public DeleteDoorAlertFingerPrintReq getReq() {
		return req;
	}
	
	public String getLockId() {
		return lockId;
	}

	/**
	 * Kept on the param and never copied into req.
	 */
	public void setLockId(String lockId) {
		this.lockId = lockId;
	}
	
	
	/**
	 * Reads the index back from req, which is where setPwd_index stores it.
	 */
	public String getPwd_index() {
		return req.getPwd_index();
	}



	public void setPwd_index(String pwd_index) {
		req.setPwd_index(pwd_index);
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
