/*
 * Collects a feedback phone number, content text and type byte and stores each one directly in an
 * OpinionReq. The getters read back from that same request, so the param keeps no copies of its
 * own.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.OpinionReq;
import com.smarthome.service.service.ServiceParam;

public class OpinionParam extends ServiceParam {
	private OpinionReq req=new OpinionReq();
	/**
	 * 意见手机号
	 * @param opinionPhone
	 */
	public void setOpinionPhone(String opinionPhone) {
		this.req.setOpinionPhone(opinionPhone);
	}
	public String getOpinionPhone() {
		return this.req.getOpinionPhone();
	}
	/**
	 * 意见内容
	 * @param opinionContent
	 */
	public void setOpinionContent(String opinionContent) {
		this.req.setOpinionContent(opinionContent);
	}
	public String getOpinionContent() {
		return this.req.getOpinionContent();
	}
	/**
	 * 意见类型
	 * @param opinionType
	 */
	public void setOpinionType(byte opinionType) {
		this.req.setOpinionType(opinionType);
	}
	public byte getOpinionType() {
		return this.req.getOpinionType();
	}
	/**
	 * Returns the live request object, so later setter calls still change what it holds.
	 */
	public OpinionReq getReq() {
		return req;
	}
}
