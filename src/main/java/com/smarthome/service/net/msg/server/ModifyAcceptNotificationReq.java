/*
 * Server request carrying one byte, isReceive, marked DefinitionOrder 1; it stays 0 until
 * setIsReceive is called.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 *
 * @业务名称: modify accept notification request
 */
public class ModifyAcceptNotificationReq extends ServerRequestMessage{

	@DefinitionOrder(order = 1)
	private byte isReceive;	


	public byte getIsReceive() {
		return isReceive;
	}

	public void setIsReceive(byte isReceive) {
		this.isReceive = isReceive;
	}
}
