/*
 * Adds no state or behaviour, so all result handling comes from TermMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.TermMessageResult;

/**
 * 修改摄像头初始位置的结果信息
 */
public class ModifyCameraMoveResult extends TermMessageResult {

	public ModifyCameraMoveResult() {
		super();
	}
}
