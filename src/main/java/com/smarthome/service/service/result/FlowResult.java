/*
 * Pairs a list of FlowInfo entries with the inherited result. setResultCode is a byte-typed bridge
 * to setResult, and flowList stays null until set.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.flow.FlowInfo;

import java.util.List;

public class FlowResult extends ServiceResult {
	private List<FlowInfo> flowList;

	/** 服务器回复的结果码即本结果的 result */
	public void setResultCode(byte resultCode) {
		setResult(resultCode);
	}

	public List<FlowInfo> getFlowList() {
		return flowList;
	}

	public void setFlowList(List<FlowInfo> flowList) {
		this.flowList = flowList;
	}
}
