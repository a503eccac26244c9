/*
 * Wraps a ServerLiveTelecastReq and exposes its phone and nick through getUserName and
 * getNickName. Both accessors dereference the request, so it must be set first.
 */
package com.smarthome.service.service.event;

import com.smarthome.service.net.msg.server.ServerLiveTelecastReq;
import com.smarthome.service.service.ServiceEvent;

public class StartLiveTelecastEvent extends ServiceEvent{
	private ServerLiveTelecastReq serverLiveTelecastReq;	
	


	public void setServerLiveTelecastReq(ServerLiveTelecastReq serverLiveTelecastReq) {
		this.serverLiveTelecastReq = serverLiveTelecastReq;
	}



	public ServerLiveTelecastReq getServerLiveTelecastReq() {
		return serverLiveTelecastReq;
	}






	/**
	 * The request's phone value serves as the user name.
	 */
	public String getUserName()
	{
		return serverLiveTelecastReq.getPhone();
	}
	
	public String getNickName()
	{
		return serverLiveTelecastReq.getNick();
	}

}
