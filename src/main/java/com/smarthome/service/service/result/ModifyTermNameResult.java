/*
 * Adds no state or behaviour, so all result handling comes from TermMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.TermMessageResult;

/**
 * 修改终端名称结果
 */
public class ModifyTermNameResult extends TermMessageResult {

	public ModifyTermNameResult() {
		super();
	}
	
}
