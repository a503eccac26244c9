/*
 * Wraps a request that sets a terminal's audio recording. The constructor creates it, and
 * setRecordAudio writes its flag.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.term.SetRecordAudioReq;
import com.smarthome.service.service.ServiceParam;

/**
 * 设置终端录音请求
 *
 */
public class SetRecordAudioParam extends ServiceParam {
	/**
	 *设置录音请求消息类
	 */
	private SetRecordAudioReq req;
 /**	 
 	* SetRecordAudioParam的构造方法
 	*/
	public SetRecordAudioParam()
	{
		this.req = new SetRecordAudioReq();
	}

	/**
	 * 返回录音设置请求消息
	 * @return SetRecordAudioReq
	 */
	public SetRecordAudioReq getReq() {
		return req;
	}

	/**
	 * 设置是否录音
	 * @param needRecord
	 */
	public void setRecordAudio(boolean needRecord) {
		// The boolean travels as a byte flag: true becomes 1 and false becomes 0.
		this.req.setRecordFlag(needRecord ? (byte) 1 : (byte) 0);
	}
	
}
