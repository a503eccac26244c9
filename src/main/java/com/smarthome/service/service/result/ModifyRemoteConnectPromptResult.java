/*
 * Adds no state or behaviour of its own, so all result handling comes from TermMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.TermMessageResult;

/**
 * 修改客户端连接时播放提示音的结果信息
 */
public class ModifyRemoteConnectPromptResult extends TermMessageResult {

	public ModifyRemoteConnectPromptResult() {
		super();
	}
	
}
