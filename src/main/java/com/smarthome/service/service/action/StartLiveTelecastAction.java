/*
 * Starts a live telecast by passing the StartLiveTelecastParam straight to the LiveTelecast
 * singleton and returning the result it builds; no message is sent from here.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.livetelecast.LiveTelecast;
import com.smarthome.service.service.param.StartLiveTelecastParam;

public class StartLiveTelecastAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		LiveTelecast liveTelecast = LiveTelecast.getInstance();
		return liveTelecast.startLiveTelecast((StartLiveTelecastParam) getServiceParam());
	}

}
