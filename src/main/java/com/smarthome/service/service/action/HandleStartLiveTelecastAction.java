/*
 * Passes a start-live-telecast request to the LiveTelecast singleton with the service param cast
 * to HandleStartLiveTelecastParam, and returns its result unchanged.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.livetelecast.LiveTelecast;
import com.smarthome.service.service.param.HandleStartLiveTelecastParam;

public class HandleStartLiveTelecastAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		return LiveTelecast.getInstance().handleStartLiveTelecast((HandleStartLiveTelecastParam) getServiceParam());
	}
}
