/*
 * Request for a user's avatar, carrying only a userName string of length 12 at order 1, null until
 * set.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

// 获取头像请求
public class GetHeadPortraitReq extends ServerRequestMessage {
	@DefinitionOrder(order = 1)
	@VarStringAnnotation(length = 12)
	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
