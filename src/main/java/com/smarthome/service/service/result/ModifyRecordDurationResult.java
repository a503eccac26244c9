/*
 * Adds no state or behaviour, so all result handling comes from TermMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.TermMessageResult;

/**
 * 修改录像时长的结果信息
 */
public class ModifyRecordDurationResult extends TermMessageResult {

	public ModifyRecordDurationResult() {
		super();
	}
	
}
