package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 * 更改终端进入休眠模式准备时间
 * 
 * 
 */
public class ModifySleepTimeReq extends P2PRequestMessage {
	/**
	 * 进入休眠模式之前的等待时间
	 */
	@DefinitionOrder(order = 1)
	private byte timeBeforeSleep;

	/**
	 * @param timeBeforeSleep
	 *            the timeBeforeSleep to set
	 */
	public void setTimeBeforeSleep(byte timeBeforeSleep) {
		// The byte is signed, so 200 passed as (byte) 200 reads back as -56.
		this.timeBeforeSleep = timeBeforeSleep;
	}

	/**
	 * @return the timeBeforeSleep
	 */
	public byte getTimeBeforeSleep() {
		return timeBeforeSleep;
	}

}
