/*
 * Carries one timeout value for a TF-card format request; if it is never set, it stays 0.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.service.ServiceParam;

public class FormatTFCardParam extends ServiceParam {
	/** 等待终端格式化完成通知的时间（毫秒） */
	private long timeout;

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}
}
