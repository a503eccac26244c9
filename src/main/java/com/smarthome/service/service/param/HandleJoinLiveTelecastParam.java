/*
 * Builds the reply to a join event by passing an accept-or-reject byte to the start-live parent.
 * It then stores the event's user name through setPhone.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.service.event.JoinLiveTelecastEvent;

public class HandleJoinLiveTelecastParam extends StartLiveTelecastParam {

	public HandleJoinLiveTelecastParam(boolean accept,JoinLiveTelecastEvent event) {
		// 0 accepts the join request, 1 rejects it
		super(accept?(byte) 0:(byte) 1);
		setPhone(event.getUserName());
	}

}
