/*
 * Third-party login result that holds its own byte code, which is -1 until set, plus a tel string
 * and an int session id. Until their setters run, tel is null and sessionId is 0. The int
 * constants name success as 0 and failure as 1.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;

public class ThirdPartLoginResult extends ServerMessageResult {
	
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;
	
	private byte result = -1;
	private String tel;
	private int sessionId;

	@Override
	public byte getResult() {
		return result;
	}

	@Override
	public void setResult(byte result) {
		this.result = result;
	}
	
	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}
	
}
