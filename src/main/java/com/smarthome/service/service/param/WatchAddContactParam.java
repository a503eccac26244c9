/*
 * Describes an add-contact call: a fixed path, a version defaulting to "1.0", and an interface
 * name and device id held on the param. A request body receives the nickname, number and emergency
 * flag. The header singleton is fetched as each instance is built.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;
import com.smarthome.service.net.msg.server.WatchAddContactReq;
import com.smarthome.service.service.ServiceParam;

public class WatchAddContactParam extends ServiceParam {
	{
		// The returned instance is discarded; the call is made only for its effect. It runs once
		// per construction, before the field initializers below.
		HttpHeaderUtil.getInstance();
	}
	private String path = "contacts/";
	private String interfaceName;
	private String version = "1.0";
	private String deviceId;

	private WatchAddContactReq req = new WatchAddContactReq();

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

	public String getNickname() {
		return req.getNickname();
	}

	public void setNickname(String nickname) {
		req.setNickname(nickname);
	}

	public String getNumber() {
		return req.getNumber();
	}

	public void setNumber(String number) {
		req.setNumber(number);
	}

	public boolean isEmergency() {
		return req.isEmergency();
	}

	public void setEmergency(boolean emergency) {
		req.setEmergency(emergency);
	}

}
