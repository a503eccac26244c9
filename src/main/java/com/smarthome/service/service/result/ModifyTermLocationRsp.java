/*
 * A ServerResponseMessage that carries a single byte result code, annotated with DefinitionOrder
 * at order 1 and reached through plain accessors.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.net.msg.server.ServerResponseMessage;
import com.smarthome.service.net.util.DefinitionOrder;

public class ModifyTermLocationRsp extends ServerResponseMessage {

	@DefinitionOrder(order = 1)
	private byte resultCode;
	
	public ModifyTermLocationRsp() {
		super();
	}
	
	public byte getResultCode() {
		return resultCode;
	}
	
	public void setResultCode(byte resultCode) {
		this.resultCode = resultCode;
	}
	
}
