package com.smarthome.service.net.msg.term;

/**
 * 更改录像存储空间比例的命令
 * 
 * 
 */
public class ModifyRecordStoragePercentReq extends P2PRequestMessage {
	/**
	 * A signed byte holds 0 to 127, which covers any percentage from 0 to 100.
	 */
	private byte eventPercent;

	/**
	 * @param eventPercent
	 *            the eventPercent to set
	 */
	public void setEventPercent(byte eventPercent) {
		this.eventPercent = eventPercent;
	}

	/**
	 * @return the eventPercent
	 */
	public byte getEventPercent() {
		return eventPercent;
	}

}
