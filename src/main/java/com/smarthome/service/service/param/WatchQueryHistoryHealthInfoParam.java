/*
 * Parameters for fetching past health readings from a device. Start, end and type go into the
 * request, and three fixed type codes are exposed so callers can pass one of them to setType.
 * Path, version, interface name and device id stay on the param.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;
import com.smarthome.service.net.msg.server.WatchQueryHistoryHealthInfoReq;
import com.smarthome.service.service.ServiceParam;

public class WatchQueryHistoryHealthInfoParam extends ServiceParam {
	{
		HttpHeaderUtil.getInstance();
	}
	private String path = "health/";
	private String interfaceName;
	private String version = "1.0";
	private String deviceId;

	/**
	 * These three codes have getters but no setters, so they keep these values.
	 */
	private String blood_pressure = "BP";
	private String heart_rate = "P";
	private String blood_pressure_and_heart_rate = "Both";

	private WatchQueryHistoryHealthInfoReq req = new WatchQueryHistoryHealthInfoReq();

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

	public String getStart() {
		// Null in the request is turned into "", so an unset start reads as empty. getEnd and
		// getType follow the same rule.
		return req.getStart() == null ? "" : req.getStart();
	}

	public void setStart(String start) {
		req.setStart(start);
	}

	public String getEnd() {
		return req.getEnd() == null ? "" : req.getEnd();
	}

	public void setEnd(String end) {
		req.setEnd(end);
	}

	public String getType() {
		return req.getType() == null ? "" : req.getType();
	}

	public void setType(String type) {
		// Takes any string; the three getters below supply the fixed codes kept on this param.
		req.setType(type);
	}

	public String getBlood_pressure() {
		return blood_pressure;
	}

	public String getHeart_rate() {
		return heart_rate;
	}

	public String getBlood_pressure_and_heart_rate() {
		return blood_pressure_and_heart_rate;
	}

}
