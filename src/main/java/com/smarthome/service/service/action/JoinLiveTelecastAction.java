/*
 * Asks the LiveTelecast singleton to join a live telecast with the service param cast to
 * JoinLiveTelecastParam, and returns whatever result it produces.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.livetelecast.LiveTelecast;
import com.smarthome.service.service.param.JoinLiveTelecastParam;

public class JoinLiveTelecastAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		return LiveTelecast.getInstance().joinLiveTelecast((JoinLiveTelecastParam) getServiceParam());
	}
}
