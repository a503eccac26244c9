/*
 * Asks the server to change a terminal's nickname and copies the result code from the dedicated
 * response. It refreshes the terminal list only when that code is 0.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.ModifyTermNicknameRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.ModifyTermNickNameParam;
import com.smarthome.service.service.result.ModifyTermNickNameResult;

public class ModifyTermNicknameAction extends ServiceAction {
	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		ModifyTermNickNameResult result = new ModifyTermNickNameResult();
		ModifyTermNickNameParam param = (ModifyTermNickNameParam) getServiceParam();

		MPlanetMessage rsp = serverClient.sendRequest(param.getReq());
		// Any other reply type, including null, leaves the code as constructed and triggers no
		// refresh.
		if (rsp instanceof ModifyTermNicknameRsp) {
			ModifyTermNicknameRsp getRsp = (ModifyTermNicknameRsp) rsp;
			result.setResultCode(getRsp.getResultCode());
			if (getRsp.getResultCode() == 0) {
				Service service = Service.getInstance();
				service.refreshTermList();
			}
		}

		return result;
	}
}
