/*
 * Reads the card list of a door lock device from the configured device API, at the parameter's
 * path plus the device id, and parses the JSON reply into a GeneralHttpResult. A numeric code 0
 * with "ok" in the message sets the OK code and, if data is present, a GetDoorLockCardListData
 * list. Other codes store the message with its quotes stripped.
 */
package com.smarthome.service.service.action;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.HttpResponseMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.data.GetDoorLockCardListData;
import com.smarthome.service.service.param.GetDoorLockCardListParam;
import com.smarthome.service.service.result.GeneralHttpResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GetDoorLockCardListAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		GetDoorLockCardListParam param = (GetDoorLockCardListParam)this.getServiceParam();
		GeneralHttpResult result = new GeneralHttpResult();
		// The GET-style call carries no body and uses byte 1. The device id is appended to the
		// path with nothing in between.
		MPlanetMessage rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(), param.getPath()+param.getDevice_id(),null,param.getInterfaceName(), (byte) 1 ,param.getVersion());	
		if (rsp!=null && rsp instanceof HttpResponseMessage) {
			HttpResponseMessage getRsp = (HttpResponseMessage)rsp;
			try {
				Gson gson = new Gson();
				JsonObject jsonObject = gson.fromJson(getRsp.getResponseContent(), JsonObject.class);
				// The match is on JSON text, so only the number 0 passes. For example, code 0 with
				// message "denied" sets neither the OK code nor a message.
				if (jsonObject.has("code") && jsonObject.get("code").toString().equals("0")) {
					if (jsonObject.has("message") && jsonObject.get("message").toString().contains("ok")){
						result.setResultCode(result.getRESULT_OK());
						if (jsonObject.has("data")){
							// Without the TypeToken, Gson could not know the list's element type
							// and would not build GetDoorLockCardListData objects.
							Type dataListType = new TypeToken<ArrayList<GetDoorLockCardListData>>(){}.getType();
							List<GetDoorLockCardListData> dataList = gson.fromJson(jsonObject.get("data"), dataListType);
							result.setGeneralHttpDatasList(dataList);
						}
					}
				} else {
					if (jsonObject.has("message") && jsonObject.get("message").toString() != null) {
						result.setMessage(jsonObject.get("message").toString().replace("\"", ""));
					}
				}
			} catch (Exception e) {
				// A parse error after the OK code is set still returns OK, with no list attached.
				e.printStackTrace();
			}
		}
		return result;
	}

}
