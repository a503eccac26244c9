/*
 * Sends a head-portrait change request through the service's TCP client. When the server's general
 * response reports result 0, it stores the request's JPEG locally and broadcasts a user-data
 * update event of type HEAD. Nothing local changes unless that response arrives and succeeds.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.ServerGenRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.event.UserDataUpdateEvent;
import com.smarthome.service.service.param.ModifyHeadPortraitParam;
import com.smarthome.service.service.result.ModifyHeadPortraitResult;
import com.smarthome.service.service.user.UserDataManager;

public class ModifyHeadPortraitAction extends ServiceAction {
	@Override
	public ServiceResult doAction() {
		Service service = Service.getInstance();
		ModifyHeadPortraitParam param = (ModifyHeadPortraitParam) getServiceParam();
		ModifyHeadPortraitResult result = new ModifyHeadPortraitResult();

		MPlanetMessage rsp = service.getServerClient().sendTcpMessage(
				param.getModifyReq());
		// Any other response type, including null, leaves the result as constructed and skips both
		// the local save and the event.
		if (rsp instanceof ServerGenRsp) {
			result.setServerGenRsp((ServerGenRsp) rsp);
			if (result.getResult() == 0) {
				// 发送用户信息更新事件
				UserDataManager userDataManager = service
						.getUserDataManager();
				// 保存头像
				userDataManager.saveHeadPortrait(param.getModifyReq().getJpeg());
				// The event is built only after the save, and it reads its user data from the same
				// manager that stored the image.
				UserDataUpdateEvent userDataUpdateEvent = new UserDataUpdateEvent();
				userDataUpdateEvent.setDataType(UserDataUpdateEvent.DataType.HEAD);
				userDataUpdateEvent.setUserData(userDataManager.getUserData());
				service.emitServiceEvent(userDataUpdateEvent);
			}
		}

		return result;
	}
}
