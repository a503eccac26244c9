/*
 * Collects the inputs of a request that sets door-alert flags. The path, interface name, version
 * (default "1.0") and lock id are plain fields. The two flags are written into a
 * SetDoorAlertStatusReq body that getReq hands out as its base type. Each flag setter touches only
 * its own field, so a flag that is never set keeps whatever default that class gives it.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;
import com.smarthome.service.net.msg.server.SetDoorAlertStatusReq;
import com.smarthome.service.service.ServiceParam;

public class SetDoorAlertStatusParam extends ServiceParam {
	private String path = HttpHeaderUtil.getInstance().SET_DOOR_ALERT_STATUS_PATH;
	private String interfaceName;
	private String version = "1.0";
	private String lockId;
	private SetDoorAlertStatusReq req = new SetDoorAlertStatusReq();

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

	public String getLockId() {
		return lockId;
	}

	public void setLockId(String lockId) {
		this.lockId = lockId;
	}

	/**
	 * The flag is passed on as a String, as given, with no conversion here.
	 */
	public void setIs_steal(String is_steal) {
		req.setIs_steal(is_steal);
	}

	public void setIs_hijack(String is_hijack) {
		req.setIs_hijack(is_hijack);
	}
}
