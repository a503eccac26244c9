/*
 * Collects the inputs of a temporary password list query for a door lock. The request path is read
 * from the HttpHeaderUtil singleton at construction, and the interface name, version (default
 * "1.0") and device_id are kept as plain fields. No body object is held; callers read values back
 * through the getters.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.service.ServiceParam;

public class GetDoorLockTempPwdListParam extends ServiceParam {
	private String path = HttpHeaderUtil.getInstance().GET_DOOR_LOCK_TEMP_PWD_PATH;
	private String interfaceName;
	private String version = "1.0";
	private String device_id;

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

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
}
