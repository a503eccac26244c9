/*
 * Performs an HTTP GET to the URL given in the parameter and logs it. When the reply's top-level
 * "code" is 0, it deserializes the whole JSON object into a GetOpenIdResult. A missing URL, a
 * missing response, or a parse failure returns the initially constructed result.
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
import com.smarthome.service.service.param.GetOpenIdParam;
import com.smarthome.service.service.result.GetOpenIdResult;
import com.smarthome.service.util.Logger;

import java.lang.reflect.Type;

public class GetOpenIdAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		GetOpenIdParam param = (GetOpenIdParam)this.getServiceParam();
		GetOpenIdResult result = new GetOpenIdResult();
		
		MPlanetMessage rsp = null;
		
		// With no URL no request is made, rsp stays null, and the "rsp == null" branch runs.
		if(param.getUrl() != null) {
			Logger.verbose(param.getUrl());
			rsp = serverClient.sendGetMessage(param.getUrl());		
		}
		
		if (rsp != null) {
	    	try {
	    		// The cast is inside the try, so a reply of another message type is caught below
	    		// and does not propagate.
	    		HttpResponseMessage getRsp = (HttpResponseMessage)rsp;
	            Gson gson = new Gson();  
	            JsonObject jsonObject = gson.fromJson(getRsp.getResponseContent(), JsonObject.class);
	            Logger.verbose(jsonObject.toString());
	            //code
	            if (jsonObject.has("code") && jsonObject.get("code").toString().equals("0")) {
	            	result.setCode(0);
	            	// The next statement replaces result with a new instance built from the entire
	            	// top-level object, not just "data". The setCode(0) above applies only to the
	            	// instance being replaced.
	            	Type type = new TypeToken<GetOpenIdResult>(){}.getType();
	            	//data
					result = gson.fromJson(jsonObject, type);
	            }
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else {
			Logger.verbose("rsp == null");
		}	
		return result;
	}

}
