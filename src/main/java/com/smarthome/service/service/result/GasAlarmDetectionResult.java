/*
 * Keeps a gas-alarm-detection result byte in its own field instead of the base one. It reads -1
 * until setResult runs.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;

public class GasAlarmDetectionResult extends ServerMessageResult {

	private byte result;

	public GasAlarmDetectionResult() {
		this.result = -1;
	}

	@Override
	public byte getResult() {
		return result;
	}

	@Override
	public void setResult(byte result) {
		this.result = result;
	}

}
