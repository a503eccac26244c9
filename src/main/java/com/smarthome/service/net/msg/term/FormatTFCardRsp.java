package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 * SD卡格式化结果应答
 * 
 * 
 */
public class FormatTFCardRsp extends P2PResponseMessage {
	/**
	 * 终端接受格式化请求 (格式化动作具体结果由终端稍后通过格式化结果通知命令主动通知手机)
	 */
	public static final byte RET_ACCEPT = 0x00;
	
	/**
	 * TF卡不存在
	 */
	public static final byte RET_TF_NOT_EXIST = 0x01;
	
	/**
	 * RET_ACCEPT (0) only means the request was accepted. The format outcome arrives later in
	 * FormatTFCardNotifyReq.
	 */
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
