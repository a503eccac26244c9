/*
 * Adds no state or behaviour, so all result handling comes from TermMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.TermMessageResult;

/**
 * 修改夜视的结果信息
 */
public class ModifyNightVisionResult extends TermMessageResult {

	public ModifyNightVisionResult() {
		super();
	}
	
}
