/*
 * Cancels a live telecast by delegating to the LiveTelecast singleton and returning its result
 * unchanged.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.livetelecast.LiveTelecast;

public class CancelLiveTelecastAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		LiveTelecast liveTelecast = LiveTelecast.getInstance();
		return liveTelecast.cancelLiveTelecast();
	}

}
