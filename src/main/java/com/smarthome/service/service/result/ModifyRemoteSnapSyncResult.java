/*
 * Adds no state or behaviour of its own, so all result handling comes from TermMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.TermMessageResult;

/**
 * 修改远程同步快照设置的结果信息
 */
public class ModifyRemoteSnapSyncResult extends TermMessageResult {

	public ModifyRemoteSnapSyncResult() {
		super();
	}
	
}
