/*
 * Reply carrying the device number as a string of declared length 21.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

/**
 * 查询序列号
 */
public class QueryDevNumRsp extends P2PResponseMessage {

	@DefinitionOrder(order = 1)
	@VarStringAnnotation(length = 21)
	private String devNum;

	/**
	 * Returns null until setDevNum is called.
	 */
	public String getDevNum() {
		return devNum;
	}

	public void setDevNum(String devNum) {
		this.devNum = devNum;
	}
}
