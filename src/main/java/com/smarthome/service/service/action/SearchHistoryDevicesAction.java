/*
 * Loads the history device list from the data API. The client's session ID is put on the param,
 * the param's request is posted as JSON, and a successful reply's data member is parsed with Gson
 * into HistoryDevicesData on the result.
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
import com.smarthome.service.service.data.HistoryDevicesData;
import com.smarthome.service.service.param.SearchHistoryDevicesParam;
import com.smarthome.service.service.result.SearchHistoryDevicesResult;

/**
 *<p>获取历史设备</p>
 */
public class SearchHistoryDevicesAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		SearchHistoryDevicesParam param = (SearchHistoryDevicesParam)this.getServiceParam();
		param.setSession(serverClient.getSessionID());
		SearchHistoryDevicesResult result = new SearchHistoryDevicesResult();
		
		MPlanetMessage rsp = null;
		// Without a request nothing is sent, and the result carries no data object.
		if(param.getReq() != null){
			rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDataapi_url(), param.getReq());
		}
		
		if(rsp!=null && rsp instanceof HttpResponseMessage){
			HttpResponseMessage getRsp = (HttpResponseMessage)rsp;
			// Starts empty, so a failed code check or a parse error still leaves an empty object
			// on the result.
			HistoryDevicesData historyDevicesData = new HistoryDevicesData();
			try {
				Gson gson = new Gson();
				JsonObject jsonObject = (JsonObject)gson.fromJson(getRsp.getResponseContent(), JsonObject.class);
				// Only code 0 with a data member is accepted. The code is compared as JSON text,
				// so a numeric 0 passes.
				if(jsonObject.has("code") && jsonObject.get("code").toString().equals("0")){
					if(jsonObject.has("data")){
						historyDevicesData = gson.fromJson(jsonObject.get("data"), HistoryDevicesData.class);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			result.setHistoryDevicesData(historyDevicesData);
		}
		
		return result;
	}

}
