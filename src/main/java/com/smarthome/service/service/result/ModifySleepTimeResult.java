/*
 * Adds no state or behaviour, so all result handling comes from TermMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.TermMessageResult;

/**
 * 修改睡眠时间段结果
 */
public class ModifySleepTimeResult extends TermMessageResult {

	public ModifySleepTimeResult() {
		super();
	}
	
}
