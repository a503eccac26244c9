/*
 * Builds a terminal operation event report. A request is made at construction, the event is stored
 * as its byte code, and the terminal SN is set alongside it.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.TermOperationEventReq;
import com.smarthome.service.net.msg.term.TermOperationEvent;
import com.smarthome.service.service.ServiceParam;

/** 终端操作事件消息参数
 */
public class TermOperationEventParam extends ServiceParam {
	private TermOperationEventReq req;
	
	public TermOperationEventParam() {
		req = new TermOperationEventReq();
	}
	
	public TermOperationEventReq getReq() {
		return req;
	}
	
	/**
	 * After a replacement, later setters write into the new object, not the one made at
	 * construction.
	 */
	public void setReq(TermOperationEventReq req) {
		this.req = req;
	}
	
	/** 终端操作事件类型
	 * @param event
	 */
	public void setTermOperationEvent(TermOperationEvent event)
	{
		this.req.setType(TermOperationEvent.toByte(event));
	}
	
	/** 终端SN
	 * @param sn
	 */
	public void setSn(String sn)
	{
		this.req.setSn(sn);
	}
}
