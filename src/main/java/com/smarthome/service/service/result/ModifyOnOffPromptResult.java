/*
 * Adds no state or behaviour, so all result handling comes from TermMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.TermMessageResult;

/**
 * 修改开机关机提示音的结果信息
 */
public class ModifyOnOffPromptResult extends TermMessageResult {

	public ModifyOnOffPromptResult() {
		super();
	}
	
}
