/*
 * Requests one page of a door lock's user log over HTTP and returns the entries as a typed list on
 * a GeneralHttpResult. The reply must carry a top-level "code" of 0 before its "data" array is
 * converted. Parse errors are printed and swallowed, and the result is returned as far as it was
 * filled.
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
import com.smarthome.service.service.data.GetDoorLockUserLogData;
import com.smarthome.service.service.param.GetDoorLockUserLogParam;
import com.smarthome.service.service.result.GeneralHttpResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GetDoorLockUserLogAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		GetDoorLockUserLogParam param = (GetDoorLockUserLogParam)this.getServiceParam();
		GeneralHttpResult result = new GeneralHttpResult();
		
		// The page number becomes a trailing path segment. For example, path "log/", device "d1"
		// and page 2 give "log/d1/2" under the device API base.
		MPlanetMessage rsp = serverClient.sendHttpMessage4json(
				Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(),
				param.getPath()+param.getDeviceId()+"/"+param.getPage(), null, param.getInterfaceName(), (byte) 1,
				param.getVersion());
		
		if (rsp != null && rsp instanceof HttpResponseMessage) {
			HttpResponseMessage getRsp = (HttpResponseMessage)rsp;
			Type dataListType;
			try {
	            Gson gson = new Gson();  
	            JsonObject jsonObject = gson.fromJson(getRsp.getResponseContent(), JsonObject.class);
	            //code
	            if (jsonObject.has("code") && jsonObject.get("code").toString().equals("0")) {
	            	result.setResultCode(result.getRESULT_OK());
	            	//data
	            	if (jsonObject.has("data")) {
		            	dataListType = new TypeToken<ArrayList<GetDoorLockUserLogData>>(){}.getType();
		            	List<GetDoorLockUserLogData> dataList =  gson.fromJson(jsonObject.get("data"), dataListType);
		            	result.setGeneralHttpDatasList(dataList);
	            	}
	            }
			} catch(Exception e) {
				// A malformed body or a missing response content ends here. Any OK code already
				// set stays on the returned result.
				e.printStackTrace();
			}
            
		}
		
		return result;
	}

}
