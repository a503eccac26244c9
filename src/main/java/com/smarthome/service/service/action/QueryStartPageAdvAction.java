/*
 * Fetches start-page advertisement data from the configured data API and stores it in a
 * QueryStartPageAdvResult. Unlike the other data-API actions, it does not set a session on the
 * parameter before reading its request. A reply with "code" 0 and "data" is decoded into
 * StartPageAdvData; other HTTP replies store an empty StartPageAdvData.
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
import com.smarthome.service.service.data.StartPageAdvData;
import com.smarthome.service.service.param.QueryStartPageAdvParam;
import com.smarthome.service.service.result.QueryStartPageAdvResult;
import com.smarthome.service.util.Logger;

public class QueryStartPageAdvAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		QueryStartPageAdvParam param = (QueryStartPageAdvParam) getServiceParam();
		QueryStartPageAdvResult result = new QueryStartPageAdvResult();
		MPlanetMessage rsp = null;
		if (param.getReq() != null) {
			rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion()
					.getDataapi_url(), param.getReq());
		}
		// A null or non-HTTP reply leaves the result with no advertisement data.
		if (rsp != null && rsp instanceof HttpResponseMessage) {
			HttpResponseMessage getRsp = (HttpResponseMessage) rsp;
			StartPageAdvData startPageAdvData = new StartPageAdvData();
			try {
				Gson gson = new Gson();
				JsonObject jsobj = gson.fromJson(getRsp.getResponseContent(), JsonObject.class);
				// The raw response text is logged, not the parsed object, so this line runs even
				// if the body parsed to null.
				Logger.verbose("启动页广告查询 "+getRsp.getResponseContent());
				// The "code" check compares JSON text, so a numeric 0 passes and a string "0"
				// fails.
				if (jsobj.has("code") && jsobj.get("code").toString().equals("0")
						&& jsobj.has("data")) {
					startPageAdvData = gson.fromJson(jsobj.get("data"), StartPageAdvData.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			result.setStartPageAdvData(startPageAdvData);
		}
		return result;
	}
}
