/*
 * Request choosing what vibration push messages contain: text with an image, or text only.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 * 更改震动提示推送信息类型命令请求
 * 
 * 
 */
public class ModifyVibrationMessageReq extends P2PRequestMessage {
	public static final byte TEXT_AND_IMAGE = 0x00;

	public static final byte ONLY_TEXT = 0x01;

	/**
	 * The field default 0 equals TEXT_AND_IMAGE, so an unset request holds that type until
	 * setVibrationType changes it.
	 */
	@DefinitionOrder(order = 1)
	private byte vibrationType;

	/**
	 * @param vibrationType
	 *            the vibrationType to set
	 */
	public void setVibrationType(byte vibrationType) {
		this.vibrationType = vibrationType;
	}

	/**
	 * @return the vibrationType
	 */
	public byte getVibrationType() {
		return vibrationType;
	}

}
