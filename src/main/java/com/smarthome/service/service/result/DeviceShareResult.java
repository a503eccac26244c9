/*
 * Holds a device-share result byte in its own field, overriding the base accessors. It reads -1
 * until setResult is called.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;

public class DeviceShareResult extends ServerMessageResult {

	private byte result;

	public DeviceShareResult() {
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
