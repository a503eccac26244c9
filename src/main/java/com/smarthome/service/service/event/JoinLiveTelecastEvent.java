/*
 * Wraps a ServerJoinLiveTelecastReq and exposes its phone and nick through getUserName and
 * getNickName. The request must be set before either accessor runs.
 */
package com.smarthome.service.service.event;

import com.smarthome.service.net.msg.server.ServerJoinLiveTelecastReq;
import com.smarthome.service.service.ServiceEvent;

public class JoinLiveTelecastEvent extends ServiceEvent{
	private ServerJoinLiveTelecastReq serverJoinTelecastReq;
	
	public void setServerJoinTelecastReq(ServerJoinLiveTelecastReq serverJoinTelecastReq) {
		this.serverJoinTelecastReq = serverJoinTelecastReq;
	}



	public ServerJoinLiveTelecastReq getServerJoinTelecastReq() {
		return serverJoinTelecastReq;
	}



	/**
	 * The request's phone value serves as the user name.
	 */
	public String getUserName()
	{
		return serverJoinTelecastReq.getPhone();
	}
	
	public String getNickName()
	{
		return serverJoinTelecastReq.getNick();
	}

}
