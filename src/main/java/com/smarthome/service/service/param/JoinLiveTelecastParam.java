/*
 * Holds a join request for a live broadcast and the SurfaceHolder the video is drawn on.
 */
package com.smarthome.service.service.param;

import android.view.SurfaceHolder;

import com.smarthome.service.net.msg.server.JoinLiveTelecastReq;
import com.smarthome.service.service.ServiceParam;

public class JoinLiveTelecastParam extends ServiceParam {

	private JoinLiveTelecastReq joinLiveTelecastReq = new JoinLiveTelecastReq();
	private SurfaceHolder surfaceHolder = null;
	
	public JoinLiveTelecastParam(){
		
	}
	
	public JoinLiveTelecastReq getJoinLiveTelecastReq(){
		return joinLiveTelecastReq;
	}
	
	/**
	 * The user name is written into the request's phone field, so getUserName reads back that same
	 * field.
	 */
	public void setUserName(String userName){
		joinLiveTelecastReq.setPhone(userName);
	}
	
	public String getUserName(){
		return joinLiveTelecastReq.getPhone();
	}
	
	public void setSurfaceHolder(SurfaceHolder surfaceHolder){
		this.surfaceHolder = surfaceHolder;
	}
	
	public SurfaceHolder getSurfaceHolder(){
		return surfaceHolder;
	}
}
