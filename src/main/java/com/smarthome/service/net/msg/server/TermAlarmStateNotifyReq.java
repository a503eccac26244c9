/*
 * Alarm state notice for a device: termName of length 21 at order 1, then a state byte at order 2
 * that reads 0 until set and is stored without range checks.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

// 设备报警状态通知
public class TermAlarmStateNotifyReq extends ServerRequestMessage {
	@DefinitionOrder(order = 1)
	@VarStringAnnotation(length = 21)
	private String termName;

	@DefinitionOrder(order = 2)
	private byte state;

	public String getTermName() {
		return termName;
	}

	public void setTermName(String termName) {
		this.termName = termName;
	}

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}
}
