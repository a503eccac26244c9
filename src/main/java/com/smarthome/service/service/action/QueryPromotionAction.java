/*
 * Fetches promotions from the configured data API and stores them in a QueryPromotionsResult. The
 * session is copied onto the parameter and the JSON request is posted. A reply body whose "code"
 * is 0 and which has "data" is decoded into Promotions; otherwise an empty Promotions is kept.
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
import com.smarthome.service.service.param.QueryPromotionParam;
import com.smarthome.service.service.promotion.Promotions;
import com.smarthome.service.service.result.QueryPromotionsResult;

public class QueryPromotionAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		QueryPromotionParam param = (QueryPromotionParam) getServiceParam();
		param.setSession(serverClient.getSessionID());
		QueryPromotionsResult result = new QueryPromotionsResult();
		MPlanetMessage rsp = null;
		if (param.getReq() != null) {
			rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion()
					.getDataapi_url(), param.getReq());
		}
		// Only an HttpResponseMessage reply leads to setPromotions; a null reply leaves the result
		// without promotions.
		if (rsp != null && rsp instanceof HttpResponseMessage) {
			HttpResponseMessage getRsp = (HttpResponseMessage) rsp;
			Promotions promotions = new Promotions();
			try {
				Gson gson = new Gson();
				JsonObject jsobj = gson.fromJson(getRsp.getResponseContent(), JsonObject.class);
				// The code check compares JSON text, so {"code":0} passes and {"code":"0"} does
				// not.
				if (jsobj.has("code") && jsobj.get("code").toString().equals("0")
						&& jsobj.has("data")) {
					promotions = gson.fromJson(jsobj.get("data"), Promotions.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			result.setPromotions(promotions);
		}
		return result;
	}
}
