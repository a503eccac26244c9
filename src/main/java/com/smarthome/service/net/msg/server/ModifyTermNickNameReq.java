/*
 * Request to rename a device, pairing an sn of length 21 at order 1 with a nickName of length 41
 * at order 2.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

// 修改设备昵称请求
public class ModifyTermNickNameReq extends ServerRequestMessage {
	@DefinitionOrder(order = 1)
	@VarStringAnnotation(length = 21)
	private String sn;

	/**
	 * Neither setter trims a value or checks its length.
	 */
	@DefinitionOrder(order = 2)
	@VarStringAnnotation(length = 41)
	private String nickName;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
