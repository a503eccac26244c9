/*
 * Holds the OpinionRsp received for a submitted opinion. It leaves getResult and its description
 * as inherited and only exposes the response.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.net.msg.server.OpinionRsp;
import com.smarthome.service.service.ServerMessageResult;

/**
 * 提交意见反馈结果
 */
public class OpinionResult extends ServerMessageResult {
	
	// 提交意见反馈响应
	private OpinionRsp opinionRsp;

	public OpinionRsp getOpinionRsp() {
		return opinionRsp;
	}

	public void setOpinionRsp(OpinionRsp opinionRsp) {
		this.opinionRsp = opinionRsp;
	}
	
}
