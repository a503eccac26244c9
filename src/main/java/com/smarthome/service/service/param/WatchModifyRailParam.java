/*
 * Parameters for changing a stored geofence. Routing data (path, interface name, version, device
 * id) live on the param. The fence's id, coordinates, radius, name, Thumnail and enabled state go
 * into the request returned by getReq.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;
import com.smarthome.service.net.msg.server.WatchModifyRailReq;
import com.smarthome.service.service.ServiceParam;

public class WatchModifyRailParam extends ServiceParam {
	{
		HttpHeaderUtil.getInstance();
	}
	/**
	 * Fixed at construction; there is no setter.
	 */
	private String path = "fencing/";
	private String interfaceName;
	private String version = "1.0";
	private String deviceId;

	private WatchModifyRailReq req = new WatchModifyRailReq();

	public String getPath() {
		return path;
	}

	/**
	 * Typed as the base message class, so callers needing the fence fields use this param's
	 * accessors.
	 */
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

	public int getLatitude() {
		return req.getLatitude();
	}

	public void setLatitude(int latitude) {
		req.setLatitude(latitude);
	}

	public int getLongitude() {
		return req.getLongitude();
	}

	public void setLongitude(int longitude) {
		req.setLongitude(longitude);
	}

	public int getRadius() {
		return req.getRadius();
	}

	public void setRadius(int radius) {
		req.setRadius(radius);
	}

	public String getId() {
		return req.getId();
	}

	public void setId(String id) {
		req.setId(id);
	}

	/**
	 * Yields an int while setEnable accepts a boolean; any conversion between them happens in the
	 * request class.
	 */
	public int isEnable() {
		return req.isEnable();
	}

	public void setEnable(boolean enable) {
		req.setEnable(enable);
	}

	public void setName(String name) {
		req.setName(name);
	}

	public String getName() {
		// Reads the request twice; a null name becomes "", and any other value is returned as is.
		return req.getName() == null ? "" : req.getName();
	}

	public String getThumnail() {
		return req.getThumnail();
	}

	public void setThumnail(String thumnail) {
		req.setThumnail(thumnail);
	}

}
