/*
 * Builds a control request whose body is a private Req subclass with action and parameter fields.
 * setAction and setParameter write straight into that body, and getReq returns it typed as
 * HttpJsonRequestMessage. The path comes from WATCH_CONTROL_PATH, which the other send-action
 * params share.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;
import com.smarthome.service.service.ServiceParam;

/** 控制手表：action 为 getMeasure() 时让手表测量，parameter 为测量项 */
public class WatchSendActionParam extends ServiceParam {
	private String path = HttpHeaderUtil.getInstance().WATCH_CONTROL_PATH;
	private String interfaceName;
	private String version = "1.0";
	private String deviceId;
	/**
	 * A constant that callers read through getMeasure and pass to setAction; there is no setter
	 * for it.
	 */
	private final String measure = "measure";
	/**
	 * Created once per param, so repeated setAction or setParameter calls overwrite the same body.
	 */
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

	public String getMeasure() {
		return measure;
	}

	public void setAction(String action) {
		// No check is made; the value stays null until it is set.
		req.action = action;
	}

	public void setParameter(String parameter) {
		req.parameter = parameter;
	}

	/**
	 * Both fields start null. Only the enclosing param's setters fill them.
	 */
	static class Req extends HttpJsonRequestMessage {
		String action;
		String parameter;
	}
}
