/*
 * Adds no state or behaviour, so all result handling comes from TermMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.TermMessageResult;

/**
 * 终端重启的结果信息
 */
public class RebootTermResult extends TermMessageResult {

	public RebootTermResult() {
		super();
	}
	
}
