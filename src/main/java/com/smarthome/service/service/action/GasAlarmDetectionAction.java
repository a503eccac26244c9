/*
 * Sets the parameter's session to the server client's session id, then posts its request as JSON
 * to the configured data API. A JSON reply whose code is the number 0 sets the result to 0. Any
 * other code, a parse failure, no request or no HTTP reply leave the result as
 * GasAlarmDetectionResult starts it.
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
import com.smarthome.service.service.param.GasAlarmDetectionParam;
import com.smarthome.service.service.result.GasAlarmDetectionResult;
import com.smarthome.service.util.Logger;

/**
 * 可燃气报警设备自检结果函数处理
 * @ClassName: GasAlarmDetectionAction
 */
public class GasAlarmDetectionAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		GasAlarmDetectionParam param = (GasAlarmDetectionParam)this.getServiceParam();
		//设置id
		param.setSession(serverClient.getSessionID());
		GasAlarmDetectionResult result = new GasAlarmDetectionResult();
        MPlanetMessage rsp = null;
		if(param.getReq()!=null){
			rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDataapi_url(), param.getReq());
		}
		// A missing request, a null reply and a reply that is not an HttpResponseMessage all take
		// the else branch and log "rsp = null".
		if (rsp!=null && rsp instanceof HttpResponseMessage) {
			HttpResponseMessage getRsp = (HttpResponseMessage)rsp;
			try {
				Gson gson = new Gson();
				JsonObject jsonObject = gson.fromJson(getRsp.getResponseContent(), JsonObject.class);
				Logger.verbose("设备自检"+jsonObject.toString());
				if (jsonObject.has("code") && jsonObject.get("code").toString().equals("0")) {
					result.setResult((byte)0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Logger.verbose("rsp = null");
		}
		return result;
	}

}
