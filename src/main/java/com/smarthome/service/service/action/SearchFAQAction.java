/*
 * Fetches the FAQ data from the data API. The request carried by the param is sent as JSON after
 * the client's current session ID is put on the param, and the reply body is parsed with Gson into
 * FAQData stored on a SearchFAQResult.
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
import com.smarthome.service.service.data.FAQData;
import com.smarthome.service.service.param.SearchFAQParam;
import com.smarthome.service.service.result.SearchFAQResult;

/**
 *<p>获取常见问题</p>
 */
public class SearchFAQAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		SearchFAQParam param = (SearchFAQParam)this.getServiceParam();
		param.setSession(serverClient.getSessionID());
		SearchFAQResult result = new SearchFAQResult();
		
		MPlanetMessage rsp = null;
		// With no request the call is skipped, and the result is returned without FAQ data.
		if(param.getReq() != null){
			rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDataapi_url(), param.getReq());
		}
		
		if(rsp!=null && rsp instanceof HttpResponseMessage){
			HttpResponseMessage getRsp = (HttpResponseMessage)rsp;
			FAQData faqData = new FAQData();
			try {
				Gson gson = new Gson();
				JsonObject jsonObject = (JsonObject)gson.fromJson(getRsp.getResponseContent(), JsonObject.class);
				// toString gives the JSON text, so a numeric 0 matches but a quoted "0" does not.
				// Any other code, and any exception in parsing, leaves the empty FAQData in place.
				if(jsonObject.has("code") && jsonObject.get("code").toString().equals("0")){
					if(jsonObject.has("data")){
						faqData = gson.fromJson(jsonObject.get("data"), FAQData.class);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			result.setFaqData(faqData);
		}
		
		return result;
	}

}
