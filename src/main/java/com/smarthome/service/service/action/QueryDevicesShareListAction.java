/*
 * Fetches the device-share list from the configured data API. The server client's session is set
 * on the parameter, the JSON request is posted, and the "data" member of a reply whose "code" is 0
 * is decoded into DeviceShareData. Other replies that are still HTTP replies store an empty
 * DeviceShareData.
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
import com.smarthome.service.service.data.DeviceShareData;
import com.smarthome.service.service.param.QueryDevicesShareListParam;
import com.smarthome.service.service.result.QueryDevicesShareListResult;

public class QueryDevicesShareListAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		QueryDevicesShareListParam param = (QueryDevicesShareListParam) getServiceParam();
		param.setSession(serverClient.getSessionID());
		QueryDevicesShareListResult result = new QueryDevicesShareListResult();
		MPlanetMessage rsp = null;
		if (param.getReq() != null) {
			rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion()
					.getDataapi_url(), param.getReq());
		}
		// With no request or a non-HTTP reply, setDeviceShareData is never called.
		if (rsp != null && rsp instanceof HttpResponseMessage) {
			HttpResponseMessage getRsp = (HttpResponseMessage) rsp;
			DeviceShareData deviceShareData = new DeviceShareData();
			try {
				Gson gson = new Gson();
				JsonObject jsobj = gson.fromJson(getRsp.getResponseContent(), JsonObject.class);
				// Because "code" is compared through toString(), only an unquoted JSON number 0
				// passes; a string "0" would compare as "\"0\"".
				if (jsobj.has("code") && jsobj.get("code").toString().equals("0")
						&& jsobj.has("data")) {
					// Gson decodes the JsonElement directly here, without converting it to text
					// first.
					deviceShareData = gson.fromJson(jsobj.get("data"), DeviceShareData.class);
				}
			} catch (Exception e) {
				// A failure while decoding is printed and dropped, and the default empty data
				// object is still stored.
				e.printStackTrace();
			}
			result.setDeviceShareData(deviceShareData);
		}
		return result;
	}
}
