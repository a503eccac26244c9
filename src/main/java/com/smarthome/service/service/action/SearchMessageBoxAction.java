/*
 * Retrieves the message box from the data API after the client's session ID is put on the param.
 * The reply's code is recorded on the result, and when that code is 0 the data member is parsed
 * with Gson into MessageBoxData. The parsed JSON and the first item's first action details are
 * written to the verbose log.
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
import com.smarthome.service.service.data.MessageBoxData;
import com.smarthome.service.service.param.SearchMessageBoxParam;
import com.smarthome.service.service.result.SearchMessageBoxResult;
import com.smarthome.service.util.Logger;

/**
 *<p>获取消息</p>
 */
public class SearchMessageBoxAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		SearchMessageBoxParam param = (SearchMessageBoxParam)this.getServiceParam();
		param.setSession(serverClient.getSessionID());
		SearchMessageBoxResult result = new SearchMessageBoxResult();
		
		MPlanetMessage rsp = null;
		if(param.getReq() != null){
			
			rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDataapi_url(), param.getReq());
		}
		
		if(rsp!=null && rsp instanceof HttpResponseMessage){
			HttpResponseMessage getRsp = (HttpResponseMessage)rsp;
			MessageBoxData messageBoxData = new MessageBoxData();
			try {
				Gson gson = new Gson();
				JsonObject jsonObject = (JsonObject)gson.fromJson(getRsp.getResponseContent(), JsonObject.class);
				Logger.verbose(jsonObject.toString());
				if(jsonObject.has("code")){
					// The code is stored whenever it is present, even when it is not 0.
					result.setCode(jsonObject.get("code").toString());
					if(jsonObject.get("code").toString().equals("0") && jsonObject.has("data")){
						messageBoxData = gson.fromJson(jsonObject.get("data"), MessageBoxData.class);
						// These reads need at least one item with one action. An empty list
						// throws, and the catch below prints it. The assignment above has already
						// taken effect, so the parsed data is still kept.
						Logger.verbose(messageBoxData.getItem().get(0).getAction().get(0).getRedirect());
						Logger.verbose(messageBoxData.getItem().get(0).getAction().get(0).getRoute());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			result.setMessageBoxData(messageBoxData);
		}else{
			// Reached when no request was set, or when the reply was missing or was not an HTTP
			// response. The result then has no message box data.
			Logger.verbose("rsp == null");
		}
		
		return result;
	}

}
