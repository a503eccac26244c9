/*
 * Sends the param's request as JSON to the configured data API and copies the reply's code field
 * into a DeleteTermLogsResult.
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
import com.smarthome.service.service.param.DeleteTermLogsParam;
import com.smarthome.service.service.result.DeleteTermLogsResult;

public class DeleteTermLogsAction  extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		DeleteTermLogsParam logParam = (DeleteTermLogsParam) getServiceParam();
		// The current session ID is stored on the param first, whether or not a request follows.
		logParam.setSession(serverClient.getSessionID());
		DeleteTermLogsResult result = new DeleteTermLogsResult();
		MPlanetMessage rsp =null;
		// With no request, nothing is sent and the result comes back with no code.
		if(logParam.getReq()!=null)
		{
			rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDataapi_url(),logParam.getReq());	
		}
		if(rsp != null){
			if(rsp instanceof HttpResponseMessage)
			{
				HttpResponseMessage getRsp = (HttpResponseMessage)rsp;
				try{
					Gson gson = new Gson();
					JsonObject jsonObject = gson.fromJson(getRsp.getResponseContent(),JsonObject.class);
					if(jsonObject.has("code"))
					{
						// The code is kept as JSON text, so a number 0 is stored as "0" but a
						// string "0" keeps its quotes.
						result.setCode(jsonObject.get("code").toString());
						
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return result;
	}

}
