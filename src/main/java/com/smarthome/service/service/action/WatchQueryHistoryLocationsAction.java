/*
 * Requests a device's past locations from the device API for a start–end range given as query
 * parameters after path plus device id. The reply goes to setDataList with a list type of
 * WatchHistoryLocationsData and an empty list. The GeneralHttpResult it fills is returned.
 */
package com.smarthome.service.service.action;

import com.google.gson.reflect.TypeToken;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.data.WatchHistoryLocationsData;
import com.smarthome.service.service.param.WatchQueryHistoryLocationsParam;
import com.smarthome.service.service.result.GeneralHttpResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WatchQueryHistoryLocationsAction extends ServiceAction {

	public WatchQueryHistoryLocationsAction() {
		super();
	}

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		// Another param type makes this cast throw ClassCastException.
		WatchQueryHistoryLocationsParam serviceParam = (WatchQueryHistoryLocationsParam)this.getServiceParam();	
		
		GeneralHttpResult serviceResult = new GeneralHttpResult();
		
		// Device id "42", start S and end E give a path ending "42?start=S&end=E"; a null start or
		// end becomes the text "null".
		MPlanetMessage msg = serverClient.sendHttpMessage4json(
				Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(),
				serviceParam.getPath()+serviceParam.getDeviceId()+"?start="+serviceParam.getStart()+"&end="+serviceParam.getEnd(), 
				serviceParam.getReq(), serviceParam.getInterfaceName(), 
				(byte) 1, serviceParam.getVersion());
		
		// The TypeToken subclass keeps WatchHistoryLocationsData as the element type at runtime
		// despite erasure.
		Type type = new TypeToken<ArrayList<WatchHistoryLocationsData>>(){}.getType();
		// A new empty list is made on each call, so results from earlier calls are not shared.
		List<WatchHistoryLocationsData> results = new ArrayList<WatchHistoryLocationsData>();
		serviceResult.setDataList(msg, type, results);

		return serviceResult;
	}

}
