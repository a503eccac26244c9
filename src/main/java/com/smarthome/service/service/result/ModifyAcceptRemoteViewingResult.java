/*
 * Adds no state or behaviour, so all result handling comes from ServerMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;

public class ModifyAcceptRemoteViewingResult extends ServerMessageResult {

	public ModifyAcceptRemoteViewingResult() {
		super();
	}
}
