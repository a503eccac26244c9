/*
 * Collects a watch settings switch update. It uses the same WATCH_SETTING_PATH as the settings
 * param but with a WatchModifyDeviceSettingSwitchReq body. The path, interface name, version
 * (default "1.0") and deviceId are plain fields. The DND flag is written into the body, which
 * getReq returns as its base type.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;
import com.smarthome.service.net.msg.server.WatchModifyDeviceSettingSwitchReq;
import com.smarthome.service.service.ServiceParam;

public class WatchModifyDeviceSettingSwitchParam extends ServiceParam {
	private String path = HttpHeaderUtil.getInstance().WATCH_SETTING_PATH;
	private String interfaceName;
	private String version = "1.0";
	private String deviceId;
	private WatchModifyDeviceSettingSwitchReq req = new WatchModifyDeviceSettingSwitchReq();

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

	/**
	 * The flag goes straight into the body as a boolean; nothing here keeps a copy to read back.
	 */
	public void setDND(boolean DND) {
		req.setDND(DND);
	}
}
