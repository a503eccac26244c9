package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 *
 * @业务名称: kick off notification response
 */
public class KickNotifyRsp extends ServerResponseMessage{

	/**
	 * Starts at 0x00 and has no accessor in this class.
	 */
	@DefinitionOrder(order = 1)
	private byte result = 0x00;
	
}
