/*
 * Adds an int code that starts at -1, so a code that was never set reads -1 rather than 0.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServiceResult;

public class GetOpenIdResult extends ServiceResult {
	private int code = -1;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
