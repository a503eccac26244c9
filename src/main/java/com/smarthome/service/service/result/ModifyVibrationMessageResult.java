/*
 * Adds no state or behaviour of its own, so all result handling comes from TermMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.TermMessageResult;

/**
 * 修改震动推送消息的结果信息
 */
public class ModifyVibrationMessageResult extends TermMessageResult {

	public ModifyVibrationMessageResult() {
		super();
	}
	
}
