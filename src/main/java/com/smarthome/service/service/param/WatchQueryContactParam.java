/*
 * Holds the values for one request: a path copied from the HttpHeaderUtil singleton's
 * WATCH_CONTACT_PATH, an interface name, a version, a device id, an id and an emergency flag, plus
 * an empty HttpJsonRequestMessage body. Accessors only read and write fields.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;
import com.smarthome.service.service.ServiceParam;

public class WatchQueryContactParam extends ServiceParam {
	private String path = HttpHeaderUtil.getInstance().WATCH_CONTACT_PATH;
	private String interfaceName;
	/**
	 * Stays "1.0" until setVersion replaces it.
	 */
	private String version = "1.0";
	private String deviceId;
	/**
	 * Null until setId is called, and nothing here checks it.
	 */
	private String id;
	/**
	 * False until setEmergency(true) is called.
	 */
	private boolean emergency;
	/**
	 * getReq returns this same object, so changes made through it persist.
	 */
	private HttpJsonRequestMessage req = new HttpJsonRequestMessage();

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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isEmergency() {
		return emergency;
	}

	public void setEmergency(boolean emergency) {
		this.emergency = emergency;
	}
}
