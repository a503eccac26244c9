package com.smarthome.service.service;

/**
 * Base of every result: a stored byte code, -1 until set (no response), -2 for a system error.
 */
public class ServiceResult {
	public static final byte NO_RESPONSE = -1;
	public static final byte SYSTEM_ERROR = -2;

	private byte result = NO_RESPONSE;

	public void setResult(byte result) {
		this.result = result;
	}

	public byte getResult() {
		return result;
	}

	public String getResultDescription() {
		switch (getResult()) {
		case NO_RESPONSE:
			return "no response";
		case SYSTEM_ERROR:
			return "system error";
		default:
			return "undefine";
		}
	}

	@Override
	public String toString() {
		return String.format("%s: ret=%d, %s", getClass().getSimpleName(), getResult(), getResultDescription());
	}
}
