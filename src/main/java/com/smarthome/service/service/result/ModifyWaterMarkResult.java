/*
 * Adds no state or behaviour, so all result handling comes from TermMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.TermMessageResult;

/**
 * 修改水印信息的结果信息
 */
public class ModifyWaterMarkResult extends TermMessageResult {

	public ModifyWaterMarkResult() {
		super();
	}
	
}
