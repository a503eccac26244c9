/*
 * Request turning snapshot sync on or off through a single byte flag.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 * 更改快照同步开关命令的请求
 * 
 * 
 */
public class ModifyRemoteSnapSyncReq extends P2PRequestMessage {
	public static final byte SYNC_ON = 0x01;

	public static final byte SYNC_OFF = 0x00;

	/**
	 * Default 0 matches SYNC_OFF; the setter accepts any byte, not just SYNC_ON or SYNC_OFF.
	 */
	@DefinitionOrder(order = 1)
	private byte syncFlag;

	/**
	 * @param syncFlag
	 *            the syncFlag to set
	 */
	public void setSyncFlag(byte syncFlag) {
		this.syncFlag = syncFlag;
	}

	/**
	 * @return the syncFlag
	 */
	public byte getSyncFlag() {
		return syncFlag;
	}

}
