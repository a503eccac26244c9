/*
 * Join request relayed by the server, carrying the joiner's phone of length 12 at order 1 and nick
 * of length 41 at order 2; compared with JoinLiveTelecastReq it adds the nick.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

// 服务器转发的加入直播请求
public class ServerJoinLiveTelecastReq extends ServerRequestMessage {
	@DefinitionOrder(order = 1)
	@VarStringAnnotation(length = 12)
	private String phone;

	@DefinitionOrder(order = 2)
	@VarStringAnnotation(length = 41)
	private String nick;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
}
