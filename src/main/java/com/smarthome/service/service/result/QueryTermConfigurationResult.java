/*
 * Wraps a terminal Configuration with a result code that turns into success whenever a
 * configuration is present.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.device.Configuration;

public class QueryTermConfigurationResult extends ServiceResult {
	private Configuration configuration;

	public Configuration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	/** 解析出配置即为成功（0） */
	@Override
	public byte getResult() {
		// A non-null configuration makes this return 0 whatever the inherited result holds. With a
		// null configuration, the inherited value is returned unchanged.
		return configuration != null ? 0 : super.getResult();
	}
}
