/*
 * A service action whose doAction does no work and returns null.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;

public class MessageOperateAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		return null;
	}
}
