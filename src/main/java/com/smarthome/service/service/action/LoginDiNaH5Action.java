/*
 * Posts the login request from LoginDiNaParam as JSON to a fixed HTTPS endpoint and maps the reply
 * body with Gson onto a RegisterDiNaResult by field name.
 */
package com.smarthome.service.service.action;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.HttpResponseMessage;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.LoginDiNaParam;
import com.smarthome.service.service.result.RegisterDiNaResult;
import com.smarthome.service.util.Logger;

import java.lang.reflect.Type;

public class LoginDiNaH5Action extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		LoginDiNaParam dinaParam = (LoginDiNaParam)getServiceParam();
		MPlanetMessage rsp = null;
		RegisterDiNaResult result = null;
		// When the param holds no request, nothing is sent, rsp stays null and the method returns
		// null.
		if(dinaParam.getReq() != null){
			rsp = serverClient.sendHttpMessage4json("https://openapi.cpsdna.net:18443/api", dinaParam.getReq());
		}
		if(rsp != null) {
			try {
				// The cast assumes any non-null reply is an HttpResponseMessage. A different type,
				// malformed JSON or a null body throws here, the catch below swallows it, and the
				// method returns null.
				HttpResponseMessage getRsp = (HttpResponseMessage) rsp;
				Gson gson = new Gson();
				JsonObject jo = gson.fromJson(getRsp.getResponseContent(), JsonObject.class);
				Logger.verbose(jo.toString());
				// The body is first parsed into a JsonObject so it can be logged, and only then
				// mapped from that tree onto the result type.
				Type type = new TypeToken<RegisterDiNaResult>() {}.getType();
				result = gson.fromJson(jo, type);
				Logger.verbose(result.toString());		
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Logger.verbose("rsp == null");
		}
		return result;
	}

}
