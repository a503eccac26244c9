/*
 * Collects the inputs of a rename request for a door lock. The path, interface name, version
 * (default "1.0") and deviceId are plain fields. The new name lives only in a private Req body,
 * which getReq returns typed as HttpJsonRequestMessage.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;
import com.smarthome.service.service.ServiceParam;

public class ModifyDoorLockNameParam extends ServiceParam {
	private String path = HttpHeaderUtil.getInstance().MODIFY_DOOR_LOCK_NAME_PATH;
	private String interfaceName;
	private String version = "1.0";
	private String deviceId;
	private Req req = new Req();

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

	public void setDeviceName(String deviceName) {
		req.deviceName = deviceName;
	}

	/**
	 * Adds deviceName as the only field of the body. Because it is package-private, code elsewhere
	 * can set it only through setDeviceName and cannot read it back.
	 */
	static class Req extends HttpJsonRequestMessage {
		String deviceName;
	}
}
