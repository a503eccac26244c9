/*
 * Holds a change-bind-phone result byte in its own field. It starts at -1, so an unset result is
 * told apart from SUCCESS and from the error codes 1 to 3.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;

public class ChangeBindTelResult extends ServerMessageResult {
	public final static int SUCCESS = 0;
	public final static int CODE_ERROR = 0x01;
	public final static int CODE_INVALID = 0x02;
	public final static int BINDED_BY_OTHER = 0x03;
	private byte result;

	public ChangeBindTelResult() {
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
