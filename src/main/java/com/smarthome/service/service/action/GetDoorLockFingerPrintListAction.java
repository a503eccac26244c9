/*
 * Requests a device's fingerprint list over HTTP and decodes the JSON reply into a typed list on a
 * GeneralHttpResult. doAction builds the request from the cast parameter object and sends it
 * through the action's server client. It then checks the top-level "code" and, when that is 0,
 * converts the "data" array. Any failure along the way leaves the result as constructed or partly
 * filled, and the result is returned in every case.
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
import com.smarthome.service.service.data.GetDoorLockFingerPrintListData;
import com.smarthome.service.service.param.GetDoorLockFingerPrintListParam;
import com.smarthome.service.service.result.GeneralHttpResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GetDoorLockFingerPrintListAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		GetDoorLockFingerPrintListParam param = (GetDoorLockFingerPrintListParam)this.getServiceParam();
		GeneralHttpResult result = new GeneralHttpResult();
		
		// The target is the configured device API base plus the parameter's path and device id
		// joined with no separator, so the path has to carry its own trailing delimiter; no
		// request body is passed.
		MPlanetMessage rsp = serverClient.sendHttpMessage4json(
				Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(), 
				param.getPath()+param.getDeviceId(), null, param.getInterfaceName(),(byte) 1,
				param.getVersion());
		
		if (rsp != null && rsp instanceof HttpResponseMessage) {
			HttpResponseMessage getRsp = (HttpResponseMessage)rsp;
			Type dataListType;
			try {
	            Gson gson = new Gson();  
	            JsonObject jsonObject = gson.fromJson(getRsp.getResponseContent(), JsonObject.class);
	            //code
	            if (jsonObject.has("code") && jsonObject.get("code").toString().equals("0")) {
	            	// Reached only when "code" prints as exactly 0. A JSON number 0 matches, but
	            	// the string "0" prints with quotes and does not.
	            	result.setResultCode(result.getRESULT_OK());
	            	//data	            	
	            	if (jsonObject.has("data")) {
	            		dataListType = new TypeToken<ArrayList<GetDoorLockFingerPrintListData>>(){}.getType();
		            	List<GetDoorLockFingerPrintListData> dataList =  gson.fromJson(jsonObject.get("data"), dataListType);
		            	result.setGeneralHttpDatasList(dataList);
	            	}
	            }
			} catch(Exception e) {
				e.printStackTrace();
			}
            
		}
		return result;
	}
}
