/*
 * Sets a door lock's alert status through the device API. The request goes to the configured
 * device API URL with the lock ID appended to the param's path. The result code becomes OK only
 * when the JSON reply has code 0 and a message containing ok.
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
import com.smarthome.service.service.param.SetDoorAlertStatusParam;
import com.smarthome.service.service.result.GeneralHttpResult;

/**
 *<p>设置门锁警情状态</p>
 */
public class SetDoorAlertStatusAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		SetDoorAlertStatusParam param = (SetDoorAlertStatusParam)this.getServiceParam();
		GeneralHttpResult result = new GeneralHttpResult();
		// The lock ID is appended to the path with no separator added, so a path of "lock/" and ID
		// 7 give "lock/7".
		MPlanetMessage rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(), param.getPath()+param.getLockId(), param.getReq(), param.getInterfaceName(), (byte) 0, param.getVersion());
		if(rsp!=null && rsp instanceof HttpResponseMessage){
			HttpResponseMessage getRsp = (HttpResponseMessage)rsp;
			try {
				Gson gson = new Gson();
				JsonObject jsonObject = (JsonObject)gson.fromJson(getRsp.getResponseContent(), JsonObject.class);
				if(jsonObject.has("code") && jsonObject.get("code").toString().equals("0")){
					// The message is compared as JSON text, so contains matches ok anywhere inside
					// it. In every other case, and on parse errors, the result code keeps its
					// default.
					if(jsonObject.has("message") && jsonObject.get("message").toString().contains("ok")){
						result.setResultCode(result.getRESULT_OK());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
