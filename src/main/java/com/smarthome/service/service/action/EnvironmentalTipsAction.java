/*
 * Fetches environmental tip data from the configured data API and wraps it in an
 * EnvironmentalTipsResult. The parameter first gets the server client's session id. Its request,
 * if there is one, is then posted as JSON. A reply with code 0 and a data field is mapped to
 * EnvironmentalTipsData.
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
import com.smarthome.service.service.data.EnvironmentalTipsData;
import com.smarthome.service.service.param.EnvironmentalTipsParam;
import com.smarthome.service.service.result.EnvironmentalTipsResult;

/**
 * 环境温馨提示结果函数处理
 * @ClassName: EnvironmentalTipsAction
 */
public class EnvironmentalTipsAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		EnvironmentalTipsParam param = (EnvironmentalTipsParam)this.getServiceParam();
		//设置id
		param.setSession(serverClient.getSessionID());
		EnvironmentalTipsResult result = new EnvironmentalTipsResult();
        MPlanetMessage rsp = null;
		// With no request nothing is sent, rsp stays null, and the result is returned with no tips
		// data set.
		if(param.getReq()!=null){
			rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDataapi_url(), param.getReq());
		}
        if (rsp!=null && rsp instanceof HttpResponseMessage) {
			HttpResponseMessage getRsp = (HttpResponseMessage)rsp;
			// An empty data object is created up front, so the result receives one whenever an
			// HTTP reply arrived, even if the code is not 0, data is missing or parsing throws.
			EnvironmentalTipsData environmentalTipsData = new EnvironmentalTipsData();
			try {
				Gson gson = new Gson();
				JsonObject jsonObject = gson.fromJson(getRsp.getResponseContent(), JsonObject.class);
				// The match is on JSON text, so only a numeric 0 passes; a quoted "0" would not.
				if (jsonObject.has("code") && jsonObject.get("code").toString().equals("0")) {
					if (jsonObject.has("data")){
						environmentalTipsData = gson.fromJson(jsonObject.get("data"), EnvironmentalTipsData.class);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			result.setEnvironmentalTipsData(environmentalTipsData);
		}
		return result;
	}

}
