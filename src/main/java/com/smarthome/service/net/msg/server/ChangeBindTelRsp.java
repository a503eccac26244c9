/*
 * Server response whose only field is a one-byte resultCode, marked DefinitionOrder 1 and left at
 * 0 until setResultCode is called.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 *
 * @业务名称: change bind telephone response
 */
public class ChangeBindTelRsp extends ServerResponseMessage{
	
	@DefinitionOrder(order = 1)
	private byte resultCode;

	public byte getResultCode() {
		return resultCode;
	}

	public void setResultCode(byte resultCode) {
		this.resultCode = resultCode;
	}
	
	
	
}
