/*
 * Operation event request naming a device by an sn of length 21 at order 1, followed by a type
 * byte at order 2 that defaults to 0.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

// 设备操作事件请求
public class TermOperationEventReq extends ServerRequestMessage {
	@DefinitionOrder(order = 1)
	@VarStringAnnotation(length = 21)
	private String sn;

	@DefinitionOrder(order = 2)
	private byte type;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}
}
