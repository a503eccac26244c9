/*
 * Posts one JSON request to the configured device API, at the param's path plus the device id, and
 * turns the reply into a GeneralHttpResult: OK on code 0 with an ok message, otherwise the
 * server's message when the code is absent or nonzero.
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
import com.smarthome.service.service.param.AddDoorLockLongTimePwdParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class AddDoorLockLongTimePwdAction  extends ServiceAction{

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		AddDoorLockLongTimePwdParam doorParam = (AddDoorLockLongTimePwdParam) getServiceParam();
		GeneralHttpResult result = new GeneralHttpResult();
		
		MPlanetMessage rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(), doorParam.getPath()+doorParam.getDevice_id(), doorParam.getReq(), doorParam.getInterfaceName(),
				(byte) 2,doorParam.getVersion());
		if(rsp != null){
			if(rsp instanceof HttpResponseMessage)
			{
				HttpResponseMessage getRsp = (HttpResponseMessage)rsp;
				try{
					Gson gson = new Gson();
					JsonObject jsonObject = gson.fromJson(getRsp.getResponseContent(),JsonObject.class);
					// The code must be the JSON number 0; a string "0" prints with quotes and
					// takes the else branch.
					if(jsonObject.has("code") && jsonObject.get("code").toString().equals("0"))
					{
						if(jsonObject.has("message"))
						{
							if(jsonObject.get("message").toString().contains("ok"))
							{
								result.setResultCode(result.getRESULT_OK());
							}
						}
					}
					else if(jsonObject.has("message") && jsonObject.get("message").toString()!=null)
					{
						// JSON quotes are stripped, so "\"busy\"" is stored as busy; a code 0
						// whose message lacks ok sets neither code nor message.
						result.setMessage(jsonObject.get("message").toString().replace("\"", ""));
					}
					
				}catch(Exception e){
					// Any exception while parsing is printed and the result is returned unchanged.
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
