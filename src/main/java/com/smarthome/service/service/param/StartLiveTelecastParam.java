/*
 * Builds a live telecast request to start or cancel a broadcast. The constructor records the
 * operation. For a start, it also sets the audio option to 0 and fills the uid from the term
 * manager's selected terminal. A cancel leaves both unset, and the accessors read or write phone,
 * uid and operation on the one request.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.LiveTelecastReq;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceParam;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.TermManager;

public class StartLiveTelecastParam extends ServiceParam {
	public static final byte OPER_CANCEL_LIVE_TELECAST = 0x0001;
	public static final byte OPER_START_LIVE_TELECAST = 0x0000;
	
	private LiveTelecastReq liveTelecastReq;
	
	public StartLiveTelecastParam()
	{
		// Defaults to a start, so the uid lookup below runs.
		this(OPER_START_LIVE_TELECAST);
	}
	
	public StartLiveTelecastParam(byte oper)
	{
		liveTelecastReq = new LiveTelecastReq();

		setOper(oper);
		
		if (oper == OPER_START_LIVE_TELECAST)
		{
			liveTelecastReq.setAudioOption((byte)0);
			
			// 从TermManager获取当前的uid
			final Service service = Service.getInstance();
			final TermManager termManager = service.getTermManager();
			
			// 若未登录或者未选择终端，则uid为空串
			final TermInfo termInfo = termManager.getSelectedTerminal();
			final ConnectionModule.ConnectionState connState = termManager.getSelectedTermState();
			// The uid falls back to an empty string unless the selected terminal is in LOGIN
			// state, exists and has a non-null uid.
			if (connState != ConnectionModule.ConnectionState.LOGIN || termInfo == null || termInfo.getUid() == null)
			{
				setUid("");
			}
			else
			{
				setUid(termInfo.getUid());
			}
		}
	}
	
	public String getPhone()
	{
		return liveTelecastReq.getPhone();
	}
	
	public void setPhone(String phone)
	{
		liveTelecastReq.setPhone(phone);
	}
	
	public String getUid()
	{
		return liveTelecastReq.getUid();
	}
	
	public void setUid(String uid)
	{
		liveTelecastReq.setUid(uid);
	}

	public LiveTelecastReq getLiveTelecastReq() {
		return liveTelecastReq;
	}
	
	/**
	 * Changing the operation here does not fill or clear the uid.
	 */
	public void setOper(byte oper)
	{
		liveTelecastReq.setOper(oper);
	}
	
	public byte getOper()
	{
		return liveTelecastReq.getOper();
	}

}
