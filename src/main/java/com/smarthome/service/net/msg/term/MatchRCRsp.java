package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 * 遥控匹配结果应答
 * 
 * 
 */
public class MatchRCRsp extends P2PResponseMessage {
	
	/**
	 * ACCEPT is 0, so an unset result reads as accepted.
	 */
	public static final byte ACCEPT = 0x00;
	
	public static final byte REJECT = 0x01;
	
	@DefinitionOrder(order=1)
	private byte result;

	/**
	 * @param result the result to set
	 */
	public void setResult(byte result) {
		this.result = result;
	}

	/**
	 * @return the result
	 */
	public byte getResult() {
		return result;
	}
	
}
