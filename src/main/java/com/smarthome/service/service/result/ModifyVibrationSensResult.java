/*
 * Adds no state or behaviour, so all result handling comes from TermMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.TermMessageResult;

/**
 * 修改微震检测灵敏度的结果信息
 */
public class ModifyVibrationSensResult extends TermMessageResult {

	public ModifyVibrationSensResult() {
		super();
	}
	
}
