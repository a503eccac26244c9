/*
 * Queries a device's recorded locations from the configured device API and returns them as a list
 * of WatchLocationData inside a GeneralHttpResult.
 */
package com.smarthome.service.service.action;

import com.google.gson.reflect.TypeToken;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.data.WatchLocationData;
import com.smarthome.service.service.param.WatchQueryLocationParam;
import com.smarthome.service.service.result.GeneralHttpResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WatchQueryLocationAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		
		ServerClient client = getServerClient();
		
		WatchQueryLocationParam param = (WatchQueryLocationParam)getServiceParam();
		
		GeneralHttpResult res = new GeneralHttpResult();

		// The device id is appended directly to getPath(), so any separator must already be part
		// of the path. The byte argument is 1 here, as in the other query actions, while the send
		// actions pass 2.
		MPlanetMessage msg = client.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(), param.getPath() + param.getDeviceId(), param.getReq(),param.getInterfaceName(), (byte) 1, param.getVersion());
		// The anonymous TypeToken subclass keeps the generic element type at runtime, which Gson
		// needs in order to build WatchLocationData elements.
		Type listtype = new TypeToken<ArrayList<WatchLocationData>>(){}.getType();
		List<WatchLocationData> resultobj = new ArrayList<WatchLocationData>();
		res.setDataList(msg,listtype,resultobj);
		
		return res;

	}

}
