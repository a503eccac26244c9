/*
 * Posts one JSON request to the configured device API, at the param's path plus the lock id, and
 * returns a GeneralHttpResult that is set to OK only when the reply body reports code 0 with an ok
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
import com.smarthome.service.service.param.AddDoorAlertFingerPrintParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class AddDoorAlertFingerPrintAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		AddDoorAlertFingerPrintParam doorParam = (AddDoorAlertFingerPrintParam) getServiceParam();
		GeneralHttpResult result = new GeneralHttpResult();
		
		MPlanetMessage rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(), doorParam.getPath()+doorParam.getLockId(), doorParam.getReq(), doorParam.getInterfaceName(),
				(byte) 2,doorParam.getVersion());
		if(rsp != null){
			if(rsp instanceof HttpResponseMessage)
			{
				HttpResponseMessage getRsp = (HttpResponseMessage)rsp;
				try{
					Gson gson = new Gson();
					// Parse errors and missing fields land in the catch below, leaving the result
					// at its starting code.
					JsonObject jsonObject = gson.fromJson(getRsp.getResponseContent(),JsonObject.class);
					if(jsonObject.has("code"))
					{
						// toString yields JSON text, so a numeric code 0 gives "0" and matches
						// while a string "0" gives "\"0\"" and does not; a message "ok" becomes
						// "\"ok\"", which still contains ok.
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
