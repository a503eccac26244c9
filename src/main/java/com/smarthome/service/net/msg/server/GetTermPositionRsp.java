/*
 * Position reply holding a result byte followed by five int readings and a long time, marked order
 * 1 to 7.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;

// 获取设备位置应答
public class GetTermPositionRsp extends ServerResponseMessage {
	@DefinitionOrder(order = 1)
	private byte result;

	/**
	 * latitude, longitude and altitude are plain ints; the class applies no scaling or conversion,
	 * so values come out exactly as they were set.
	 */
	@DefinitionOrder(order = 2)
	private int latitude;

	@DefinitionOrder(order = 3)
	private int longitude;

	@DefinitionOrder(order = 4)
	private int altitude;

	@DefinitionOrder(order = 5)
	private int speed;

	@DefinitionOrder(order = 6)
	private int direction;

	/**
	 * time is the only long field; every numeric field keeps its Java default of 0 until its
	 * setter runs.
	 */
	@DefinitionOrder(order = 7)
	private long time;

	public byte getResult() {
		return result;
	}

	public void setResult(byte result) {
		this.result = result;
	}

	public int getLatitude() {
		return latitude;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public int getLongitude() {
		return longitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public int getAltitude() {
		return altitude;
	}

	public void setAltitude(int altitude) {
		this.altitude = altitude;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
