/*
 * Server response carrying a result byte followed by a list of FlowInfo entries, at
 * DefinitionOrder 1 and 2.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.ElementTypeAnnotation;
import com.smarthome.service.service.flow.FlowInfo;

import java.util.List;

/**
 *
 * @业务名称: flow response
 */
public class FlowRsp extends ServerResponseMessage{
	
	public FlowRsp() {
		super();
	}
	
	@DefinitionOrder(order = 1)
	private byte resultCode;
	
	/**
	 * ElementTypeAnnotation names FlowInfo as the element class because the List generic type is
	 * erased at runtime.
	 */
	@DefinitionOrder(order = 2)
	@ElementTypeAnnotation(type = FlowInfo.class)
	private List<FlowInfo> flowList;

	public byte getResultCode() {
		return resultCode;
	}

	public void setResultCode(byte resultCode) {
		this.resultCode = resultCode;
	}

	public List<FlowInfo> getFlowList() {
		return flowList;
	}

	public void setFlowList(List<FlowInfo> flowList) {
		this.flowList = flowList;
	}
	
	



}
