/*
 * Terminal detection result that keeps its own byte code through the overrides. The code stays -1
 * until setResult stores one.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;

public class TermDetectionResult extends ServerMessageResult {
	
	private byte result = -1;

	@Override
	public byte getResult() {
		return result;
	}

	@Override
	public void setResult(byte result) {
		this.result = result;
	}

}
