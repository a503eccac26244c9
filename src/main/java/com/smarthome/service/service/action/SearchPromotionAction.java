/*
 * Gets the promotion list from the data API with the current session ID on the param. The reply's
 * code is kept on the result whenever it is present. When that code is 0, the data member is
 * parsed with Gson into PromotionData.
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
import com.smarthome.service.service.data.PromotionData;
import com.smarthome.service.service.param.SearchPromotionParam;
import com.smarthome.service.service.result.SearchPromotionResult;

/**
 *<p>获取星级列表</p>
 */
public class SearchPromotionAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		SearchPromotionParam param = (SearchPromotionParam)this.getServiceParam();
		param.setSession(serverClient.getSessionID());
		SearchPromotionResult result = new SearchPromotionResult();
		
		MPlanetMessage rsp = null;
		// With no request there is no call, and the result is returned with neither code nor data.
		if(param.getReq() != null){
			rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDataapi_url(), param.getReq());
		}
		
		if(rsp!=null && rsp instanceof HttpResponseMessage){
			HttpResponseMessage getRsp = (HttpResponseMessage)rsp;
			PromotionData promotionData = new PromotionData();
			try {
				Gson gson = new Gson();
				JsonObject jsonObject = (JsonObject)gson.fromJson(getRsp.getResponseContent(), JsonObject.class);
				if(jsonObject.has("code")){
					// Stored as JSON text, so a numeric code arrives as plain digits and a string
					// code keeps its quotes.
					result.setCode(jsonObject.get("code").toString());
					if(jsonObject.get("code").toString().equals("0") && jsonObject.has("data")){
						promotionData = gson.fromJson(jsonObject.get("data"), PromotionData.class);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Set for any HTTP reply. After a bad code or a parse error it is the empty object
			// made above.
			result.setPromotionData(promotionData);
		}
		
		return result;
	}

}
