/*
 * Turns a bind-terminal response code into this class's code range by adding RET_OK, and gives
 * each code a name used by getResultDescription and toString.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.net.msg.server.BindTermRsp;
import com.smarthome.service.service.ServerMessageResult;

public class BindTermResult extends ServerMessageResult {
	public final static byte RET_OK = 0x14;
	public final static byte RET_NOT_EXIST = RET_OK + 0x01;
	public final static byte RET_NOT_SAME_GROUP = RET_OK + 0x02;
	public final static byte RET_ALREADY_BIND_BY_YOU = RET_OK + 0x0A;
	public final static byte RET_ALREADY_BIND_BY_OTHER = RET_OK + 0x0B;

	/**
	 * @description:不是由你绑定的
	 */
	public final static int RET_NOT_BIND_BY_YOU = 0x28;

	private BindTermRsp bindTermRsp;

	public void setBindTermRsp(BindTermRsp bindTermRsp) {
		this.bindTermRsp = bindTermRsp;
	}

	@Override
	public byte getResult() {
		// When a response is set, response code n becomes RET_OK + n. For example, 0 gives 0x14
		// (ok) and 0x0B gives 0x1F (already bind by other). Without a response, the base result is
		// used.
		return bindTermRsp != null ? (byte) (RET_OK + bindTermRsp
				.getResult()) : super.getResult();
	}

	/**
	 * setBindTermRsp must be called before this.
	 */
	public String getUid() {
		return bindTermRsp.getUid();
	}

	@Override
	public String getResultDescription() {
		if (bindTermRsp != null) {
			switch (getResult()) {
			case RET_OK:
				return "ok";
			case RET_NOT_EXIST:
				return "not exist";
			case RET_NOT_SAME_GROUP:
				return "not same group";
			case RET_ALREADY_BIND_BY_YOU:
				return "already bind by you";
			case RET_ALREADY_BIND_BY_OTHER:
				return "already bind by other";
			// This case is reached when the response code is 0x14, since 0x14 + 0x14 = 0x28.
			case RET_NOT_BIND_BY_YOU:
				return "not bind by you";
			default:
				return "undefine";
			}
		}
		return super.getResultDescription();
	}

	@Override
	public String toString() {
		// The uid is printed only when the result is RET_OK.
		return (getResult() == RET_OK ? String.format(
				"%s: ret=%s, uid=%s", getClass(), getResultDescription(),
				getUid()) : String.format("%s: ret=%s", getClass(),
				getResultDescription()));
	}
}
