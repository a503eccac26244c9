/*
 * Collects the inputs of a request that adds a fingerprint to a door alert. The request path is
 * read from the HttpHeaderUtil singleton when the object is built. The interface name, version
 * (default "1.0") and lock id are kept as plain fields. The fingerprint index and phone go
 * straight into the AddDoorAlertFingerPrintReq body, which getReq hands out as its base type.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.net.msg.server.AddDoorAlertFingerPrintReq;
import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;
import com.smarthome.service.service.ServiceParam;

public class AddDoorAlertFingerPrintParam extends ServiceParam {
	/**
	 * Copied into the field once per instance, so a param that is already built keeps the path it
	 * read.
	 */
	private String path = HttpHeaderUtil.getInstance().ADD_DOOR_ALERT_FINGER_PRINT_PATH;
	private String interfaceName;
	private String version = "1.0";
	private String lockId;
	private AddDoorAlertFingerPrintReq req = new AddDoorAlertFingerPrintReq();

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
	 * This writes into the request body, not into a field here, so no getter exists for it.
	 */
	public void setPwd_index(String pwd_index) {
		req.setPwd_index(pwd_index);
	}

	public void setPhone(String phone) {
		req.setPhone(phone);
	}
}
