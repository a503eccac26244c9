/*
 * Adds a string code to the server message result; it is null until set.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;

public class DeleteTermLogsResult extends ServerMessageResult {
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
