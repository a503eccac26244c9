/*
 * Generic terminal reply holding a message ID as a long and a one-byte result code.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 * 终端操作后返回的通用结果
 */
public class P2PTermGenRsp extends P2PResponseMessage {

	/**
	 * The result codes run from 0 to 7 without gaps.
	 */
	public static final byte OK = 0;
	public static final byte FAIL = 1;
	public static final byte NO_AUTH = 2;
	public static final byte PARAM_ERROR = 3;
	public static final byte ACCEPT = 4;//接受处理
	public static final byte NO_TF_CARD = 5;
	
	public static final byte FILE_SYSTEM_ERROR = 6;
	
	public static final byte CAMERA_ERROR = 7;

	// 请求类型
	@DefinitionOrder(order = 1)
	private long rspId;

	// 处理结果
	@DefinitionOrder(order = 2)
	private byte result;

	public long getRspId() {
		return rspId;
	}

	public void setRspId(long rspId) {
		this.rspId = rspId;
	}

	/**
	 * A fresh instance returns 0, which is OK, until setResult is called.
	 */
	public byte getResult() {
		return result;
	}

	public void setResult(byte result) {
		this.result = result;
	}

}
