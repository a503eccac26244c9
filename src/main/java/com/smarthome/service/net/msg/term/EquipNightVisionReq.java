/*
 * Request message carrying one byte telling whether a night-vision lens is fitted, meant to hold
 * NOT_EQUIP or EQUIP.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 * 安装夜视镜的命令
 * 
 * 
 */
public class EquipNightVisionReq extends P2PRequestMessage {
	/**
	 * 未安装夜视镜
	 */
	public static final byte NOT_EQUIP = 0x00;

	/**
	 * 已安装夜视镜
	 */
	public static final byte EQUIP = 0x01;

	/**
	 * Starts at 0, which equals NOT_EQUIP, until the setter runs; any other byte value is stored
	 * unchecked.
	 */
	@DefinitionOrder(order = 1)
	private byte nightVisionFlag;

	/**
	 * @return the nightVisionFlag
	 */
	public byte getNightVisionFlag() {
		return nightVisionFlag;
	}

	/**
	 * @param nightVisionFlag
	 *            the nightVisionFlag to set
	 */
	public void setNightVisionFlag(byte nightVisionFlag) {
		this.nightVisionFlag = nightVisionFlag;
	}

}
