/*
 * Time-sync request whose only field is a SimpleTime at order 1.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.type.SimpleTime;
import com.smarthome.service.net.util.DefinitionOrder;

/**
 * 传输时间
 */
public class SyncTimeReq extends P2PRequestMessage {

	/**
	 * Stays null until setTime is called.
	 */
	@DefinitionOrder(order = 1)
	private SimpleTime time = null;

	public void setTime(SimpleTime time) {
		this.time = time;
	}

	public SimpleTime getTime() {
		return time;
	}

}
