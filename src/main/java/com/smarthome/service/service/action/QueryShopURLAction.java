/*
 * Queries the shop URL from the configured data API. It sets the session on the parameter, posts
 * the JSON request, and logs the parsed reply. It stores ShopURLData decoded from "data" when
 * "code" is 0, or an empty ShopURLData otherwise.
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
import com.smarthome.service.service.data.ShopURLData;
import com.smarthome.service.service.param.QueryShopURLParam;
import com.smarthome.service.service.result.QueryShopURLResult;
import com.smarthome.service.util.Logger;

public class QueryShopURLAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		QueryShopURLParam param = (QueryShopURLParam) getServiceParam();
		param.setSession(serverClient.getSessionID());
		QueryShopURLResult result = new QueryShopURLResult();
		MPlanetMessage rsp = null;
		if (param.getReq() != null) {
			rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion()
					.getDataapi_url(), param.getReq());
		}
		// Without an HTTP reply, setData is not called and the result carries no data.
		if (rsp != null && rsp instanceof HttpResponseMessage) {
			HttpResponseMessage getRsp = (HttpResponseMessage) rsp;
			ShopURLData shopURLData = new ShopURLData();
			try {
				Gson gson = new Gson();
				JsonObject jsobj = gson.fromJson(getRsp.getResponseContent(), JsonObject.class);
				// The log happens before the code check. If the body parses to null, the call on
				// jsobj throws, and the catch below handles it.
				Logger.verbose("获取商城url "+jsobj.toString());
				// A numeric code 0 passes this text comparison; a quoted "0" does not, because
				// toString keeps the quotes.
				if (jsobj.has("code") && jsobj.get("code").toString().equals("0")
						&& jsobj.has("data")) {
					shopURLData = gson.fromJson(jsobj.get("data"), ShopURLData.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			result.setData(shopURLData);
		}
		return result;
	}
}
