/*
 * Reply to a position query: a byte result, then latitude, longitude, altitude, speed, direction
 * and a time string, in DefinitionOrder positions 1 to 7, with plain getters and setters.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

// 获取终端位置应答
public class GetPositionRsp extends P2PResponseMessage {
	@DefinitionOrder(order = 1)
	private byte result;

	@DefinitionOrder(order = 2)
	private int latitude;

	@DefinitionOrder(order = 3)
	private int longitude;

	@DefinitionOrder(order = 4)
	private int altitude;

	@DefinitionOrder(order = 5)
	private int speed;

	/**
	 * The only long in the layout, while the position and speed values before it are ints; no unit
	 * or scale is applied in this class.
	 */
	@DefinitionOrder(order = 6)
	private long direction;

	/**
	 * The time arrives as text, with a declared variable-string length of 20, not as a SimpleTime.
	 */
	@DefinitionOrder(order = 7)
	@VarStringAnnotation(length = 20)
	private String time;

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

	public long getDirection() {
		return direction;
	}

	public void setDirection(long direction) {
		this.direction = direction;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
