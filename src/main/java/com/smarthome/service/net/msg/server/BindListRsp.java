/*
 * Server response whose single payload field is a BindList, tagged order 1 for DefinitionOrder.
 * list stays null until setList is called.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.type.BindList;
import com.smarthome.service.net.util.DefinitionOrder;

/**
 *
 * @业务名称: bind list response
 */
public class BindListRsp extends ServerResponseMessage {
	
	public BindListRsp() {
		super();
	}
	
	@DefinitionOrder(order = 1)
	private BindList list;

	public BindList getList() {
		return list;
	}

	public void setList(BindList list) {
		this.list = list;
	}

	
	
}
