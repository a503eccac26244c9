/*
 * Wraps a server's general reply and turns its result byte into a code and a short text. With no
 * reply set, it gives -1 and "no response".
 */
package com.smarthome.service.service;

import com.smarthome.service.net.msg.server.ServerGenRsp;

public abstract class ServerMessageResult extends ServiceResult {
	public static final byte GEN_OK = 0;
	public static final byte UN_LOGIN = 1;
	public static final byte TYPE_UNKNOWN = 2;
	public static final byte PARAM_ERROR = 3;

	private ServerGenRsp serverGenRsp = null;
	
	public ServerGenRsp getServerGenRsp() {
		return serverGenRsp;
	}

	public void setServerGenRsp(ServerGenRsp serverGenRsp) {
		this.serverGenRsp = serverGenRsp;
	}

	public byte getResult() {
		return serverGenRsp != null ? serverGenRsp.getResult() : -1;
	}

	public String getResultDescription() {
		String description = "";
		if (serverGenRsp == null) {
			description = "no response";
		} else {
			// TYPE_UNKNOWN has no case here, so a result of 2 is described as "general undefine",
			// like any other unlisted code.
			switch (serverGenRsp.getResult()) {
			case GEN_OK:
				description = "general succeed";
				break;
			case UN_LOGIN:
				description = "not login";
				break;
			case PARAM_ERROR:
				description = "param error";
				break;
			default:
				description = "general undefine";
			}
		}
		return description;
	}
}
