package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 * 更改水印开关命令
 * 
 * 
 */
public class ModifyWaterMarkReq extends P2PRequestMessage {
	/**
	 * 水印开
	 */
	public static final byte MARK_ON = 0x01;

	/**
	 * 水印关
	 */
	public static final byte MARK_OFF = 0x00;

	/**
	 * 水印开关标志
	 */
	@DefinitionOrder(order = 1)
	private byte waterMarkFlag;

	/**
	 * @param waterMarkFlag
	 *            the waterMarkFlag to set
	 */
	public void setWaterMarkFlag(byte waterMarkFlag) {
		// MARK_ON is 1 and MARK_OFF is 0. An unset request turns the watermark off.
		this.waterMarkFlag = waterMarkFlag;
	}

	/**
	 * @return the waterMarkFlag
	 */
	public byte getWaterMarkFlag() {
		return waterMarkFlag;
	}

}
