package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 * 删除文件或文件夹 终端返回
 * 
 * 
 */
public class DeleteFileRsp extends P2PResponseMessage {
	/**
	 * result holds RET_OK (0) or RET_FAIL (1). An unset response reads as RET_OK.
	 */
	public static final byte RET_OK = 0x00;
	public static final byte RET_FAIL = 0x01;
	
	@DefinitionOrder(order = 1)
	private byte result;

	/**
	 * @param result
	 *            the result to set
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
