/*
 * Marks messages as read on the data API. The client's session ID is put on the param and its JSON
 * request is posted. The result is set to 0 when the reply's code is 0.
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
import com.smarthome.service.service.param.SetMessageReadedParam;
import com.smarthome.service.service.result.SetMessageReadedResult;

/**
 *<p>设置消息已读</p>
 */
public class SetMessageReadedAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		SetMessageReadedParam param = (SetMessageReadedParam)this.getServiceParam();
		param.setSession(serverClient.getSessionID());
		SetMessageReadedResult result = new SetMessageReadedResult();
		
		MPlanetMessage rsp = null;
		// A null request sends nothing, and the result keeps its default.
		if(param.getReq() != null){
			rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDataapi_url(), param.getReq());
		}
		
		if(rsp!=null && rsp instanceof HttpResponseMessage){
			HttpResponseMessage getRsp = (HttpResponseMessage)rsp;
			try {
				Gson gson = new Gson();
				JsonObject jsonObject = (JsonObject)gson.fromJson(getRsp.getResponseContent(), JsonObject.class);
				// Only a numeric 0 matches, because toString gives JSON text. Any other code, a
				// non-HTTP reply or a parse error leaves the result at its default.
				if(jsonObject.has("code") && jsonObject.get("code") != null && jsonObject.get("code").toString().equals("0")){
					result.setResult((byte) 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

}
