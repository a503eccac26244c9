/*
 * Parameters for a power control call: the action goes on the request and the state on its nested
 * parameter object. Three fixed values, "off", "on" and "restart", are exposed through getters for
 * callers to choose from.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;
import com.smarthome.service.net.msg.server.WatchSendPowerActionReq;
import com.smarthome.service.service.ServiceParam;

public class WatchSendPowerActionParam extends ServiceParam{
	{
		HttpHeaderUtil.getInstance();
	}
	private String path = "control/";
	private String interfaceName;
	private String version = "1.0";
	private String deviceId;
	//control's parameter
	private String off = "off";
	/**
	 * None of these three has a setter, so they keep their initial text.
	 */
	private String on = "on";
	private String restart = "restart";
	
	private WatchSendPowerActionReq req = new WatchSendPowerActionReq();

	public String getPath() {
		return path;
	}

	public HttpJsonRequestMessage getReq() {
		return req;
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

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getAction() {
		return req.getAction();
	}

	public void setAction(String action) {
		req.setAction(action);
	}

	public String getState() {
		// Goes through getParameter() on each call, so state reads and writes go to whatever
		// object that returns.
		return req.getParameter().getState();
	}

	public void setState(String state) {
		req.getParameter().setState(state);
	}

	public String getOff() {
		return off;
	}

	public String getOn() {
		return on;
	}

	public String getRestart() {
		return restart;
	}
	
	
}
