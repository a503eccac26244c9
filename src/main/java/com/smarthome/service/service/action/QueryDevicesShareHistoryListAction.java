/*
 * Fetches device-share history from the configured data API. It copies the session onto the
 * parameter, posts the JSON request, and parses the HTTP reply with Gson. The reply's "data"
 * member is decoded into DeviceShareHistoryData only when the top-level "code" is 0; otherwise an
 * empty DeviceShareHistoryData is stored.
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
import com.smarthome.service.service.data.DeviceShareHistoryData;
import com.smarthome.service.service.param.QueryDevicesShareHistoryListParam;
import com.smarthome.service.service.result.QueryDevicesShareHistoryListResult;

public class QueryDevicesShareHistoryListAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		QueryDevicesShareHistoryListParam param = (QueryDevicesShareHistoryListParam) getServiceParam();
		param.setSession(serverClient.getSessionID());
		QueryDevicesShareHistoryListResult result = new QueryDevicesShareHistoryListResult();
		MPlanetMessage rsp = null;
		if (param.getReq() != null) {
			rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion()
					.getDataapi_url(), param.getReq());
		}
		// A null or non-HTTP reply stores no share history at all. This differs from the empty
		// object stored below when the code check fails.
		if (rsp != null && rsp instanceof HttpResponseMessage) {
			HttpResponseMessage getRsp = (HttpResponseMessage) rsp;
			DeviceShareHistoryData deviceShareHistoryData = new DeviceShareHistoryData();
			try {
				Gson gson = new Gson();
				JsonObject jsobj = gson.fromJson(getRsp.getResponseContent(), JsonObject.class);
				// JsonElement.toString() gives JSON text, so a numeric 0 matches but a quoted "0"
				// renders with its quotes and does not.
				if (jsobj.has("code") && jsobj.get("code").toString().equals("0")
						&& jsobj.has("data")) {
					// The data element is written back to JSON text and parsed a second time into
					// the target class.
					String resultString = jsobj.get("data").toString();
					deviceShareHistoryData = gson.fromJson(resultString, DeviceShareHistoryData.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			result.setDeviceShareHistoryData(deviceShareHistoryData);
		}
		return result;
	}
}
