/*
 * Camera-turn request with a mode byte, signed long x and y amounts, and a speed byte, at ordinals
 * 1 to 4.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 * 转动摄像头
 */
public class RotateCameraReq extends P2PRequestMessage {

	public static final byte MODE_AXIS = 0;
	public static final byte MODE_RETURN = 1;

	/**
	 * No constant names speed 1, since the values go 0, 2, 3; setSpeed still stores any byte,
	 * including 1.
	 */
	public static final byte SPEED_LOW = 0;
	public static final byte SPEED_MIDDLE = 2;
	public static final byte SPEED_HIGH = 3;

	// 坐标移动类型
	@DefinitionOrder(order = 1)
	private byte mode;

	// x轴转动大小
	@DefinitionOrder(order = 2)
	private long x;

	// y轴转动大小
	@DefinitionOrder(order = 3)
	private long y;

	// 移动速度
	@DefinitionOrder(order = 4)
	private byte speed;

	public long getX() {
		return x;
	}

	public void setX(long x) {
		this.x = x;
	}

	public long getY() {
		return y;
	}

	public void setY(long y) {
		this.y = y;
	}

	public byte getSpeed() {
		return speed;
	}

	public void setSpeed(byte speed) {
		this.speed = speed;
	}

	/**
	 * mode defaults to 0, which is MODE_AXIS.
	 */
	public void setMode(byte mode) {
		this.mode = mode;
	}

	public byte getMode() {
		return this.mode;
	}

}
