/*
 * Sends a door lock fingerprint remark change as an HTTP JSON request to the configured device API
 * URL, and reports success in a GeneralHttpResult. The path is formed by appending the password id
 * to the param's path: "/fp/" plus 3 gives "/fp/3".
 */
package com.smarthome.service.service.action;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.HttpResponseMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.ModifyDoorLockFingerPrintRemarkParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class ModifyDoorLockFingerPrintRemarkAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		ModifyDoorLockFingerPrintRemarkParam param = (ModifyDoorLockFingerPrintRemarkParam) getServiceParam();
		GeneralHttpResult result = new GeneralHttpResult();
		MPlanetMessage rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(), param.getPath() + param.getPassword_id() , param.getReq(), param.getInterfaceName(), (byte) 0, param.getVersion());
		if(rsp != null){
			if(rsp instanceof HttpResponseMessage) {
				HttpResponseMessage getRsp = (HttpResponseMessage) rsp;
				// Parse errors and missing bodies are caught and printed, not passed on, so the
				// caller sees only the unchanged initial result code.
				try {
					Gson gson = new Gson();
					JsonObject jo = gson.fromJson(getRsp.getResponseContent(), JsonObject.class);
					// Both keys must exist. Because Gson's toString returns JSON text, code must
					// be the number 0, not the string "0", and the quoted message must contain the
					// substring "ok".
					if ((jo.has("code"))&&(jo.get("code").toString().equals("0"))
						&&(jo.has("message"))&&(jo.get("message").toString().contains("ok"))) {
						result.setResultCode(result.getRESULT_OK());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
