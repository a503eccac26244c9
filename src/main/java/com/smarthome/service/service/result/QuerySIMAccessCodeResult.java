/*
 * Reports a SIM access-code lookup. Once a QuerySIMAccessCodeRsp is set, its code, offset by
 * RET_OK, becomes the result, and the access code is returned only when that result equals RET_OK.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.net.msg.server.QuerySIMAccessCodeRsp;
import com.smarthome.service.service.ServerMessageResult;

/**
 * 查询SIM卡接入码的结果
 */
public class QuerySIMAccessCodeResult extends ServerMessageResult {

	// 查询成功
	public static final byte RET_OK = 20;
	// 查询失败
	public static final byte RET_FAIL = 21;
	
	// 获取SIM卡接入码的响应
	private QuerySIMAccessCodeRsp querySIMAccessCodeRsp = null;
	
	public void setQuerySIMAccessCodeRsp(QuerySIMAccessCodeRsp querySIMAccessCodeRsp) {
		this.querySIMAccessCodeRsp = querySIMAccessCodeRsp;
	}
	
	/**
	 * 获取SIM卡接入码，查询失败返回null
	 */
	public String getAccessCode() {
		String ret = null;
		// Any result other than RET_OK leaves ret null, so a failed lookup yields null rather than
		// a code.
		if (getResult() == RET_OK) {
			ret = querySIMAccessCodeRsp.getAccessCode();
		}
		return ret;
	}
	
	/**
	 * 重写父类方法
	 */
	public byte getResult() {
		byte ret = 0;
		if (querySIMAccessCodeRsp != null) {
			// A response code of 0 gives 20 (RET_OK) and 1 gives 21 (RET_FAIL); with no response
			// set, the inherited code is used unchanged.
			ret = (byte) (querySIMAccessCodeRsp.getResult() + RET_OK);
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
