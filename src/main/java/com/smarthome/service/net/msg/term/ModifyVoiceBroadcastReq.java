package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 * 更改声音播报的开关命令
 * 
 * 
 */
public class ModifyVoiceBroadcastReq extends P2PRequestMessage {
	/**
	 * 声音播报开
	 */
	public static final byte VOICE_TURN_ON = 0x01;

	/**
	 * 声音播报关
	 */
	public static final byte VOICE_TURN_OFF = 0x00;

	/**
	 * 声音播报的开关标志，为1时表示打开
	 */
	@DefinitionOrder(order = 1)
	private byte voiceFlag;

	/**
	 * @param voiceFlag
	 *            the voiceFlag to set
	 */
	public void setVoiceFlag(byte voiceFlag) {
		// Only VOICE_TURN_ON (1) enables broadcast. The default 0 leaves it off.
		this.voiceFlag = voiceFlag;
	}

	/**
	 * @return the voiceFlag
	 */
	public byte getVoiceFlag() {
		return voiceFlag;
	}

}
