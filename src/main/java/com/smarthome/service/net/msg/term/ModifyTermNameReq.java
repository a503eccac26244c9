/*
 * Request carrying the new terminal name as one string field, declared at position 1 with a
 * variable-string length of 33.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

// 修改终端名称
public class ModifyTermNameReq extends P2PRequestMessage {
	@DefinitionOrder(order = 1)
	@VarStringAnnotation(length = 33)
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
