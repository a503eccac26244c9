/*
 * Fetches SIM usage from the configured data API. The session is set on the parameter and the JSON
 * request is posted. When the HTTP reply's "code" is 0 and "data" is present, that member is
 * decoded into SimUsageData; in any other case with an HTTP reply, an empty SimUsageData is kept.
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
import com.smarthome.service.service.data.SimUsageData;
import com.smarthome.service.service.param.QuerySimUsageParam;
import com.smarthome.service.service.result.QuerySimUsageResult;

public class QuerySimUsageAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		QuerySimUsageParam param = (QuerySimUsageParam) getServiceParam();
		param.setSession(serverClient.getSessionID());
		QuerySimUsageResult result = new QuerySimUsageResult();
		MPlanetMessage rsp = null;
		if (param.getReq() != null) {
			rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion()
					.getDataapi_url(), param.getReq());
		}
		// A null or non-HTTP reply means setSimUsageData is never called.
		if (rsp != null && rsp instanceof HttpResponseMessage) {
			HttpResponseMessage getRsp = (HttpResponseMessage) rsp;
			SimUsageData simUsageData = new SimUsageData();
			try {
				Gson gson = new Gson();
				JsonObject jsobj = gson.fromJson(getRsp.getResponseContent(), JsonObject.class);
				// The code is matched as JSON text, so only a bare number 0 counts as success.
				if (jsobj.has("code") && jsobj.get("code").toString().equals("0")
						&& jsobj.has("data")) {
					simUsageData = gson.fromJson(jsobj.get("data"), SimUsageData.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			result.setSimUsageData(simUsageData);
		}
		return result;
	}
}
