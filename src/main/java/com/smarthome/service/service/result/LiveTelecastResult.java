/*
 * Describes live-broadcast result codes through LiveTelecastRetCode and falls back to the
 * ServiceResult description when that lookup returns null.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.livetelecast.LiveTelecastRetCode;

/**
 * 处理直播业务返回结果
 */
public class LiveTelecastResult extends ServiceResult {
	
	public String getResultDescription() {
		String des = LiveTelecastRetCode.getStrDesc(getResult());
		return des == null ? super.getResultDescription() : des;
	}
}
