package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 * 遥控匹配结果通知应答
 * 
 * 
 */
public class MatchRCNotifyRsp extends P2PResponseMessage {
	
	/**
	 * Initialised to 0x00, so an answer is sent as 0 unless set otherwise.
	 */
	@DefinitionOrder(order=1)
	private byte result = 0x00;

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
