/*
 * Server message result that pairs UnreadMessageData with a string code separate from the
 * inherited byte result code. Both fields default to null and are stored as given, while the
 * description is inherited.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;
import com.smarthome.service.service.data.UnreadMessageData;

public class SearchUnreadResult extends ServerMessageResult {

	private String code;
	private UnreadMessageData unreadMessageData;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public UnreadMessageData getUnreadMessageData() {
		return unreadMessageData;
	}

	public void setUnreadMessageData(UnreadMessageData unreadMessageData) {
		this.unreadMessageData = unreadMessageData;
	}
	
}
