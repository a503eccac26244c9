/*
 * Fetches the product manual list from the data API. The session ID from the server client is
 * placed on the param, and the param's JSON request is posted to the configured data API URL. A
 * reply whose code is 0 has its data member parsed by Gson into ProductManualData for the result.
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
import com.smarthome.service.service.data.ProductManualData;
import com.smarthome.service.service.param.SearchProductManualParam;
import com.smarthome.service.service.result.SearchProductManualResult;

/**
 *<p>获取说明书列表</p>
 */
public class SearchProductManualAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		SearchProductManualParam param = (SearchProductManualParam)this.getServiceParam();
		param.setSession(serverClient.getSessionID());
		SearchProductManualResult result = new SearchProductManualResult();
		
		MPlanetMessage rsp = null;
		// A null request means no call, and the result then carries no manual data.
		if(param.getReq() != null){
			rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDataapi_url(), param.getReq());
		}
		
		if(rsp!=null && rsp instanceof HttpResponseMessage){
			HttpResponseMessage getRsp = (HttpResponseMessage)rsp;
			ProductManualData productManualData = new ProductManualData();
			try {
				Gson gson = new Gson();
				JsonObject jsonObject = (JsonObject)gson.fromJson(getRsp.getResponseContent(), JsonObject.class);
				// The comparison is on JSON text, so a numeric 0 matches and the string "0" would
				// not. Anything else keeps the empty object created above, as does an exception in
				// parsing.
				if(jsonObject.has("code") && jsonObject.get("code").toString().equals("0")){
					if(jsonObject.has("data")){
						productManualData = gson.fromJson(jsonObject.get("data"), ProductManualData.class);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			result.setProductManualData(productManualData);
		}
		
		return result;
	}

}
