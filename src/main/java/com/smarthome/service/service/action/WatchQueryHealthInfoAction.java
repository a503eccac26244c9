/*
 * Requests health info from the device API at path plus device id, with no query string. The reply
 * is passed to setDataList with a list type of WatchHealthInfoData and an empty list, and the
 * GeneralHttpResult it fills is returned. The history variant differs only in adding type, start
 * and end to the path.
 */
package com.smarthome.service.service.action;

import com.google.gson.reflect.TypeToken;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.data.WatchHealthInfoData;
import com.smarthome.service.service.param.WatchQueryHealthInfoParam;
import com.smarthome.service.service.result.GeneralHttpResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WatchQueryHealthInfoAction extends ServiceAction {

	public WatchQueryHealthInfoAction() {
		super();
	}

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		// If the param is of another type, this cast throws ClassCastException.
		WatchQueryHealthInfoParam serviceParam = (WatchQueryHealthInfoParam)this.getServiceParam();	
		
		GeneralHttpResult serviceResult = new GeneralHttpResult();
		
		MPlanetMessage msg = serverClient.sendHttpMessage4json(
				Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(),
				serviceParam.getPath()+serviceParam.getDeviceId(), serviceParam.getReq(), serviceParam.getInterfaceName(), 
				(byte) 1, serviceParam.getVersion());
		
		// The TypeToken subclass keeps WatchHealthInfoData as the element type at runtime, which
		// erasure would drop from a plain class object.
		Type type = new TypeToken<ArrayList<WatchHealthInfoData>>(){}.getType();
		// A fresh empty list is made on each call and handed to setDataList with the type.
		List<WatchHealthInfoData> results = new ArrayList<WatchHealthInfoData>();
		serviceResult.setDataList(msg, type, results);

		return serviceResult;
	}

}
