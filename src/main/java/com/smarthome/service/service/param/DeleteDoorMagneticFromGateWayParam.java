/*
 * Holds the values for a request under the fixed "lock/" path. The device id is written into a
 * dedicated request object. The gateway serial number, interface name and version stay on the
 * param.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.net.msg.server.DeleteDoorMagneticFromGateWayReq;
import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;
import com.smarthome.service.service.ServiceParam;

/**
 * 从网关解绑门磁
 * 
 *
 */
public class DeleteDoorMagneticFromGateWayParam extends ServiceParam {
	private String path ;
	private String version;
	DeleteDoorMagneticFromGateWayReq req;
	private String gaetWaySn;
	private String interfaceName;
	
	
	
	public DeleteDoorMagneticFromGateWayParam()
	{
		// make sure the shared header helper exists
		HttpHeaderUtil.getInstance();
		this.path =  "lock/";
		this.version="1.0";
		req = new DeleteDoorMagneticFromGateWayReq();
	}
	
	
	
	public String getPath()
	{
		return this.path;
	}
	
	/**
	 * Returned as the HttpJsonRequestMessage supertype, even though the field holds the more
	 * specific request type.
	 */
	public HttpJsonRequestMessage getReq() {
		return req;
	}
	public void setDeviceId(String deviceId) {
		req.setDeviceId(deviceId);
	}
	
	
	/**
	 * Reads from req, so it returns whatever setDeviceId last stored there.
	 */
	public String getDeviceId() {
		return req.getDeviceId();
	}

	public String getGaetWaySn() {
		return gaetWaySn;
	}

	/**
	 * Stored only here; the request object does not receive it.
	 */
	public void setGaetWaySn(String gaetWaySn) {
		this.gaetWaySn = gaetWaySn;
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
