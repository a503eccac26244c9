/*
 * Adds no state or behaviour, so all result handling comes from TermMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.TermMessageResult;

/**
 * 修改wifi密码的结果信息
 */
public class ModifyWifiPasswordResult extends TermMessageResult {

	public ModifyWifiPasswordResult() {
		super();
	}
	
}
