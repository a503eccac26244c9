/*
 * Server request that starts or cancels a live telecast. It carries an operation byte, a phone
 * string, a uid string and an audio option byte in DefinitionOrder 1 to 4.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

/**
 *
 * @业务名称: live telecast request
 */
public class LiveTelecastReq extends ServerRequestMessage{
	
	public final static byte OPER_START_LIVE_TELECAST = 0x00;
	
	public final static byte OPER_CANCEL_LIVE_TELECAST = 0x01;
	
	
	/**
	 * WITH_AUDIO is 0x00, so a new request whose audioOption is never set asks for audio.
	 * Likewise, oper defaults to OPER_START_LIVE_TELECAST.
	 */
	public final static byte WITH_AUDIO = 0x00;
	
	public final static byte WITHOUT_AUDIO = 0x01;

	@DefinitionOrder(order = 1)
	private byte oper;
	
	@DefinitionOrder(order = 2)
	@VarStringAnnotation(length = 12)
	private String phone;
	
	@DefinitionOrder(order = 3)
	@VarStringAnnotation(length = 21)
	private String uid;
	
	@DefinitionOrder(order = 4)
	private byte audioOption;

	public void setOper(byte oper) {
		this.oper = oper;
	}

	public byte getOper() {
		return oper;
	}

	public byte getAudioOption() {
		return audioOption;
	}

	public void setAudioOption(byte audioOption) {
		this.audioOption = audioOption;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	
}
