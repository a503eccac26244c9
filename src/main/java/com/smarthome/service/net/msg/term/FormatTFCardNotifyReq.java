package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 * SD卡格式化结果通知
 * 
 * 
 */
public class FormatTFCardNotifyReq extends P2PRequestMessage {

	public static final byte RET_OK = 0x00;
	public static final byte RET_FAIL = 0x01;
	
	/**
	 * result holds RET_OK (0) or RET_FAIL (1). An unset notification reads as success.
	 */
	@DefinitionOrder(order = 1)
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
