/*
 * Reports an 808 device-number lookup. Once a Query808DevNumRsp is set, its code, offset by
 * RET_OK, becomes the result, and the number is returned only when that result equals RET_OK.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.net.msg.server.Query808DevNumRsp;
import com.smarthome.service.service.ServerMessageResult;

/**
 * 查询808设备号的结果
 */
public class Query808DevNumResult extends ServerMessageResult {

	// 查询成功
	public static final byte RET_OK = 20;
	// 查询失败
	public static final byte RET_FAIL = 21;
	
	// 获取808设备号的响应
	private Query808DevNumRsp query808DevNumRsp = null;
	
	public void setQuery808DevNumRsp(Query808DevNumRsp query808DevNumRsp) {
		this.query808DevNumRsp = query808DevNumRsp;
	}
	
	/**
	 * 获取808设备号，查询失败返回null
	 */
	public String get808DevNum() {
		String ret = null;
		// Any result other than RET_OK leaves ret null, so a failed lookup yields null rather than
		// a number.
		if (getResult() == RET_OK) {
			ret = query808DevNumRsp.getDevNum();
		}
		return ret;
	}
	
	/**
	 * 重写父类方法
	 */
	public byte getResult() {
		byte ret = 0;
		if (query808DevNumRsp != null) {
			// A response code of 0 gives 20 (RET_OK) and 1 gives 21 (RET_FAIL); with no response
			// set, the inherited code is used.
			ret = (byte) (query808DevNumRsp.getResult() + RET_OK);
		} else {
			ret = super.getResult();
		}
		return ret;
	}
	
	public String getResultDescription() {
		String ret = null;
		// Any code other than 20 or 21 falls back to the parent description.
		switch (getResult()) {
		case RET_OK:	ret = "ok"; break;
		case RET_FAIL:	ret = "fail"; break;
		default:	ret = super.getResultDescription(); break;
		}
		return ret;
	}
	
}
