/*
 * Fetches current outdoor weather from the configured data API. The session is set on the
 * parameter, and the JSON reply's "data" member is decoded into RealTimeWeatherData when the
 * "code" is 0. The "PM2.5" value is then read separately and set on the object.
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
import com.smarthome.service.service.data.RealTimeWeatherData;
import com.smarthome.service.service.param.QueryRealTimeWeatherParam;
import com.smarthome.service.service.result.QueryRealTimeWeatherResult;
import com.smarthome.service.util.Logger;

public class QueryRealTimeWeatherAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		QueryRealTimeWeatherParam param = (QueryRealTimeWeatherParam) getServiceParam();
		param.setSession(serverClient.getSessionID());
		QueryRealTimeWeatherResult result = new QueryRealTimeWeatherResult();
		MPlanetMessage rsp = null;
		if (param.getReq() != null) {
			rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion()
					.getDataapi_url(), param.getReq());
		}
		// A null or non-HTTP reply stores no weather data; an HTTP reply always stores an object,
		// which is empty when parsing fails.
		if (rsp != null && rsp instanceof HttpResponseMessage) {
			HttpResponseMessage getRsp = (HttpResponseMessage) rsp;
			RealTimeWeatherData realTimeWeatherData = new RealTimeWeatherData();
			try {
				Gson gson = new Gson();
				JsonObject jsobj = gson.fromJson(getRsp.getResponseContent(), JsonObject.class);
				if (jsobj.has("code") && jsobj.get("code").toString().equals("0")
						&& jsobj.has("data")) {
					// Logs the whole reply at verbose level before decoding.
					Logger.verbose("室外天气"+jsobj.toString());
					realTimeWeatherData = gson.fromJson(jsobj.get("data"), RealTimeWeatherData.class);
					// "PM2.5" contains a dot and so cannot match a Java field name, which is why
					// it is read by key. toString() quotes strings, so "35" becomes "\"35\"" and
					// the quote removal yields 35. A missing key makes get return null, and the
					// resulting exception is caught below after the other fields were already
					// decoded.
					realTimeWeatherData.setPM2(gson.fromJson(jsobj.get("data"), JsonObject.class)
							.get("PM2.5").toString().replace("\"", ""));
				}
			} catch (Exception e) {
				// Exceptions are printed and swallowed. The data object already assigned, full or
				// empty, is still stored.
				e.printStackTrace();
			}
			result.setQueryRealTimeWeatherData(realTimeWeatherData);
		}
		return result;
	}
}
