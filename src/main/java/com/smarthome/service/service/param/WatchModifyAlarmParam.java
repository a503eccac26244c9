/*
 * Collects changes to an existing watch alarm. The path, interface name, version (default "1.0")
 * and deviceId are plain fields. The alarm id and its new name, time, cycle, index and enable
 * state live in a private Req body returned by getReq. Values are stored as given except enable,
 * and any field left unset stays null in the body.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;
import com.smarthome.service.service.ServiceParam;

/** cycle 取 getWeek()（按 index 所列星期重复）或 getOnce()（只响一次）；enable 以 "1"/"0" 发送 */
public class WatchModifyAlarmParam extends ServiceParam {
	private String path = HttpHeaderUtil.getInstance().WATCH_ALARM_PATH;
	private String interfaceName;
	private String version = "1.0";
	private String deviceId;
	/**
	 * getWeek and getOnce expose these two cycle values. setCycle does not restrict its input to
	 * them.
	 */
	private final String week = "week";
	private final String once = "once";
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

	public String getWeek() {
		return week;
	}

	public String getOnce() {
		return once;
	}

	/**
	 * The id, which picks the alarm to change, is held in the body alongside the new values, not
	 * as a separate field.
	 */
	public String getId() {
		return req.id;
	}

	public void setId(String id) {
		req.id = id;
	}

	public String getName() {
		return req.name;
	}

	public void setName(String name) {
		req.name = name;
	}

	public String getTime() {
		return req.time;
	}

	public void setTime(String time) {
		req.time = time;
	}

	public String getCycle() {
		return req.cycle;
	}

	public void setCycle(String cycle) {
		req.cycle = cycle;
	}

	/**
	 * This setter has no getter, so index can be read only through the body.
	 */
	public void setIndex(String index) {
		req.index = index;
	}

	public void setEnable(boolean enable) {
		req.enable = enable ? "1" : "0";
	}

	/**
	 * This body has the same fields as the add-alarm body plus id. All of them are package-private
	 * Strings.
	 */
	static class Req extends HttpJsonRequestMessage {
		String id;
		String name;
		String time;
		String cycle;
		String index;
		String enable;
	}
}
