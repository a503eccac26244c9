/*
 * Sends one JSON request to the configured device API, at the param's path plus the lock id with 3
 * as the fifth argument, and returns a GeneralHttpResult set to OK only for code 0 with an ok
 * message.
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
import com.smarthome.service.service.param.DeleteDoorAlertFingerPrintParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class DeleteDoorAlertFingerPrintAction extends ServiceAction{

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		DeleteDoorAlertFingerPrintParam pwdParam = (DeleteDoorAlertFingerPrintParam) getServiceParam();
		GeneralHttpResult result = new GeneralHttpResult();
		
		MPlanetMessage rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(), pwdParam.getPath()+pwdParam.getLockId(), pwdParam.getReq(), pwdParam.getInterfaceName(),
				(byte) 3,pwdParam.getVersion());
		if(rsp != null){
			if(rsp instanceof HttpResponseMessage)
			{
				HttpResponseMessage getRsp = (HttpResponseMessage)rsp;
				try{
					Gson gson = new Gson();
					// Errors while parsing, such as an empty or non-object body, go to the catch
					// below and leave the result at its starting code.
					JsonObject jsonObject = gson.fromJson(getRsp.getResponseContent(),JsonObject.class);
					if(jsonObject.has("code"))
					{
						// The code is compared as JSON text, so only a numeric 0 passes; the
						// quoted "\"ok\"" message still contains ok.
						if(jsonObject.get("code").toString().equals("0") && jsonObject.has("message") && jsonObject.get("message").toString().contains("ok")){
							result.setResultCode(result.getRESULT_OK());	
						}
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
