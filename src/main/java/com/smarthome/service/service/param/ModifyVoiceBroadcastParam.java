/*
 * Holds a ModifyVoiceBroadcastReq built in the constructor and turns a boolean switch into the
 * byte flag that the request carries.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.term.ModifyVoiceBroadcastReq;
import com.smarthome.service.service.ServiceParam;

public class ModifyVoiceBroadcastParam extends ServiceParam{
	
	private ModifyVoiceBroadcastReq req;

	public ModifyVoiceBroadcastParam() {
		super();
		req = new ModifyVoiceBroadcastReq();
	}

	/**
	 * 
	 * @param voiceFlag 语音播报开关  false:关闭 true:开启
	 */
	public void setVoiceFlag(boolean voiceFlag) {
		// true is stored as byte 1 and false as byte 0.
		req.setVoiceFlag(voiceFlag?(byte)1:(byte)0);
	}

	public ModifyVoiceBroadcastReq getReq() {
		return req;
	}

}
