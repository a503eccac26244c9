/*
 * Fetches unread messages from the data API, with the client's session ID placed on the param
 * first. The reply's code goes onto the result whenever it is present. A code of 0 with a data
 * member is parsed by Gson into UnreadMessageData, and the whole JSON reply is written to the
 * verbose log.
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
import com.smarthome.service.service.data.UnreadMessageData;
import com.smarthome.service.service.param.SearchUnreadParam;
import com.smarthome.service.service.result.SearchUnreadResult;
import com.smarthome.service.util.Logger;

/**
 *<p>获取未读消息列表</p>
 */
public class SearchUnreadAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		SearchUnreadParam param = (SearchUnreadParam)this.getServiceParam();
		param.setSession(serverClient.getSessionID());
		SearchUnreadResult result = new SearchUnreadResult();
		
		MPlanetMessage rsp = null;
		// Without a request nothing is sent, and the result gets no code or data.
		if(param.getReq() != null){
			rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDataapi_url(), param.getReq());
		}
		
		if(rsp!=null && rsp instanceof HttpResponseMessage){
			HttpResponseMessage getRsp = (HttpResponseMessage)rsp;
			UnreadMessageData unreadMessageData = new UnreadMessageData();
			try {
				Gson gson = new Gson();
				JsonObject jsonObject = (JsonObject)gson.fromJson(getRsp.getResponseContent(), JsonObject.class);
				if(jsonObject.has("code")){
					result.setCode(jsonObject.get("code").toString());
					if(jsonObject.get("code").toString().equals("0") && jsonObject.has("data")){
						unreadMessageData = gson.fromJson(jsonObject.get("data"), UnreadMessageData.class);
					}
					// Logged for every reply that carries a code, success or not.
					Logger.verbose("HTTP 未读消息" + jsonObject);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This is an empty object unless a code-0 reply with data was parsed successfully.
			result.setUnreadMessageData(unreadMessageData);
		}
		
		return result;
	}

}
