/*
 * Server message result that pairs a MessageBoxData payload with a string code kept apart from the
 * inherited byte result. Both fields start null and are set independently.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;
import com.smarthome.service.service.data.MessageBoxData;

public class SearchMessageBoxResult extends ServerMessageResult {

	private String code;
	private MessageBoxData messageBoxData;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public MessageBoxData getMessageBoxData() {
		return messageBoxData;
	}

	public void setMessageBoxData(MessageBoxData messageBoxData) {
		this.messageBoxData = messageBoxData;
	}

}
