package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 *
 * @业务名称: modify accept remote viewing request
 */
public class ModifyAcceptRemoteViewingReq extends ServerRequestMessage {
	
//	0: do not accept; 1: accept;
	@DefinitionOrder(order = 1)
	private byte isReceive;

	public byte getIsReceive() {
		return isReceive;
	}

	/**
	 * No range check; any byte other than 0 or 1 is stored as given.
	 */
	public void setIsReceive(byte isReceive) {
		this.isReceive = isReceive;
	}

	
	
}
