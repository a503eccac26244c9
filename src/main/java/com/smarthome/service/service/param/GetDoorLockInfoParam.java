/*
 * Collects the inputs of an info query for a door lock. The request path is read from the
 * HttpHeaderUtil singleton at construction, and the interface name, version (default "1.0") and
 * deviceId are kept as plain fields. No body object is held; every value is read back through the
 * getters.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.service.ServiceParam;

public class GetDoorLockInfoParam extends ServiceParam {
	private String path = HttpHeaderUtil.getInstance().GET_DOOR_LOCK_INFO_PATH;
	private String interfaceName;
	private String version = "1.0";
	private String deviceId;

	public String getPath() {
		return path;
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
}
