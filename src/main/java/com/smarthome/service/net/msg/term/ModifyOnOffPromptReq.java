/*
 * Request that switches the on/off sound prompt through a single byte field.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 * 更改上下线声音提示开关命令请求
 * 
 * 
 */
public class ModifyOnOffPromptReq extends P2PRequestMessage {
	public static final byte SWITCH_ON = 0x01;

	public static final byte SWITCH_OFF = 0x00;

	/**
	 * ON is 1 and OFF is 0, so a new request holds SWITCH_OFF until setPromptSwitch is called.
	 */
	@DefinitionOrder(order = 1)
	private byte promptSwitch;

	/**
	 * @param promptSwitch
	 *            the promptSwitch to set
	 */
	public void setPromptSwitch(byte promptSwitch) {
		this.promptSwitch = promptSwitch;
	}

	/**
	 * @return the promptSwitch
	 */
	public byte getPromptSwitch() {
		return promptSwitch;
	}

}
