/*
 * Adds no state or behaviour, so all result handling comes from ServerMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;

/**
 * 修改昵称的结果信息
 */
public class ModifyNicknameResult extends ServerMessageResult {

	public ModifyNicknameResult() {
		super();
	}
	
}
