/*
 * Carries what is needed to handle a live broadcast start sent by the server: the server's
 * request, a SurfaceHolder to draw on, and a result notification whose result byte is read and
 * written through this object. setStartLiveTelecastEvent is the only step here that copies in a
 * request from an event, and getServerLiveTelecastReq returns null until it or the plain setter
 * has run.
 */
package com.smarthome.service.service.param;

import android.view.SurfaceHolder;

import com.smarthome.service.net.msg.server.LiveTelecastResultNotifyReq;
import com.smarthome.service.net.msg.server.ServerLiveTelecastReq;
import com.smarthome.service.service.ServiceParam;
import com.smarthome.service.service.event.StartLiveTelecastEvent;

public class HandleStartLiveTelecastParam extends ServiceParam {

	private ServerLiveTelecastReq serverLiveTelecastReq = null;
	private SurfaceHolder surfaceHolder = null;
	/**
	 * Created eagerly, so getResult and setResult work at any time without a null check; the
	 * result lives only inside this message.
	 */
	private LiveTelecastResultNotifyReq liveTelecastResultNotifyReq = new LiveTelecastResultNotifyReq();
	
	public byte getResult(){
		return liveTelecastResultNotifyReq.getResult();
	}
	
	public void setResult(byte result){
		liveTelecastResultNotifyReq.setResult(result);
	}
	
	public void setSurfaceHolder(SurfaceHolder surfaceHolder){
		this.surfaceHolder = surfaceHolder;
	}
	
	public SurfaceHolder getSurfaceHolder(){
		return surfaceHolder;
	}
	
	public void setServerLiveTelecastReq(ServerLiveTelecastReq serverLiveTelecastReq){
		this.serverLiveTelecastReq = serverLiveTelecastReq;
	}
	
	public ServerLiveTelecastReq getServerLiveTelecastReq(){
		return serverLiveTelecastReq;
	}
	
	public LiveTelecastResultNotifyReq getLiveTelecastResultNotifyReq(){
		return liveTelecastResultNotifyReq;
	}
	
	/**
	 * Keeps only the event's request, not the event itself; a null event throws here.
	 */
	public void setStartLiveTelecastEvent(StartLiveTelecastEvent startLiveTelecastEvent){
		setServerLiveTelecastReq(startLiveTelecastEvent.getServerLiveTelecastReq());
	}
}
