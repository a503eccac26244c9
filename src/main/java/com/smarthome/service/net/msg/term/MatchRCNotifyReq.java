package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 * 遥控匹配结果通知请求
 * 
 * 
 */
public class MatchRCNotifyReq extends P2PRequestMessage {

	/**
	 * These constants are int while result is a byte. Comparisons still hold because the byte
	 * widens and 0 and 1 fit.
	 */
	public static final int OK = 0x00;
	
	public static final int FAIL = 0x01;
	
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
