/*
 * Parameters for a control call that carries an action and a phone number. The action sits on the
 * request and the number on the request's nested parameter object. getCall offers the fixed action
 * value "call".
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;
import com.smarthome.service.net.msg.server.WatchSendAudioTutelageActionReq;
import com.smarthome.service.service.ServiceParam;

public class WatchSendAudioTutelageActionParam extends ServiceParam{
	{
		HttpHeaderUtil.getInstance();
	}
	private String path = "control/";
	private String interfaceName;
	private String version = "1.0";
	private String deviceId;
	/**
	 * Exposed through getCall with no setter, so it stays "call".
	 */
	private String call = "call";
	
	private WatchSendAudioTutelageActionReq req = new WatchSendAudioTutelageActionReq();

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

	public String getNumber() {
		// Reaches through getParameter(), so it depends on the request supplying that nested
		// object; setNumber writes into the same object.
		return req.getParameter().getNumber();
	}

	public void setNumber(String number) {
		req.getParameter().setNumber(number);
	}

	public String getCall() {
		return call;
	}
	
}
