/*
 * Adds no state or behaviour, so all result handling comes from TermMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.TermMessageResult;

/**
 * 修改视频质量的结果信息
 */
public class ModifyVideoQualityResult extends TermMessageResult {

	public ModifyVideoQualityResult() {
		super();
	}
	
}
