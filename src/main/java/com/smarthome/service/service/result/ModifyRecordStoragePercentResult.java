/*
 * Adds no state or behaviour of its own, so all result handling comes from TermMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.TermMessageResult;

/**
 * 修改录像存储空间百分比的结果信息
 */
public class ModifyRecordStoragePercentResult extends TermMessageResult {

	public ModifyRecordStoragePercentResult() {
		super();
	}
	
}
