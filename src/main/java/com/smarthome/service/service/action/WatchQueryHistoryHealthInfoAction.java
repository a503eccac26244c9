/*
 * Requests stored health records from the device API with type, start and end as query parameters
 * after path plus device id. The reply is handed to setDataList with a list type of
 * WatchHealthInfoData and an empty list. It shares that element type with
 * WatchQueryHealthInfoAction, so both produce the same kind of list.
 */
package com.smarthome.service.service.action;

import com.google.gson.reflect.TypeToken;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.data.WatchHealthInfoData;
import com.smarthome.service.service.param.WatchQueryHistoryHealthInfoParam;
import com.smarthome.service.service.result.GeneralHttpResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WatchQueryHistoryHealthInfoAction extends ServiceAction {

	public WatchQueryHistoryHealthInfoAction() {
		super();
	}

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		// The cast throws ClassCastException unless the param is a
		// WatchQueryHistoryHealthInfoParam.
		WatchQueryHistoryHealthInfoParam serviceParam = (WatchQueryHistoryHealthInfoParam)this.getServiceParam();	
		
		GeneralHttpResult serviceResult = new GeneralHttpResult();
		
		// With device id "42", type T, start S and end E the path ends "42?type=T&start=S&end=E";
		// any null value becomes the text "null" by concatenation.
		MPlanetMessage msg = serverClient.sendHttpMessage4json(
				Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(),
				serviceParam.getPath()+serviceParam.getDeviceId()+"?type="+serviceParam.getType()+"&start="+serviceParam.getStart()+"&end="+serviceParam.getEnd(), 
				serviceParam.getReq(), serviceParam.getInterfaceName(), 
				(byte) 1, serviceParam.getVersion());
		
		// The anonymous TypeToken subclass carries the generic element type at runtime.
		Type type = new TypeToken<ArrayList<WatchHealthInfoData>>(){}.getType();
		// An empty list is created per call and passed in with the type.
		List<WatchHealthInfoData> results = new ArrayList<WatchHealthInfoData>();
		serviceResult.setDataList(msg, type, results);

		return serviceResult;
	}

}
