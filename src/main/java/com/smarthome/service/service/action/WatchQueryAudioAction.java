/*
 * Queries the device API at path plus device id and passes the reply to setStringDataList2 with a
 * list-of-strings type and an empty list. The returned GeneralHttpResult is what
 * setStringDataList2 leaves in it.
 */
package com.smarthome.service.service.action;

import com.google.gson.reflect.TypeToken;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.WatchQueryAudioParam;
import com.smarthome.service.service.result.GeneralHttpResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WatchQueryAudioAction extends ServiceAction {

	public WatchQueryAudioAction() {
		super();
	}

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		// If the param is of another type, this cast throws ClassCastException.
		WatchQueryAudioParam serviceParam = (WatchQueryAudioParam)this.getServiceParam();	
		
		GeneralHttpResult serviceResult = new GeneralHttpResult();
		
		// No query string is added; byte 1 is the value all query actions pass.
		MPlanetMessage msg = serverClient.sendHttpMessage4json(
				Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(),
				serviceParam.getPath()+serviceParam.getDeviceId(), serviceParam.getReq(), serviceParam.getInterfaceName(), 
				(byte) 1, serviceParam.getVersion());
		
		// The anonymous TypeToken subclass keeps the element type String at runtime, which a plain
		// ArrayList class object would lose to erasure.
		Type type = new TypeToken<ArrayList<String>>(){}.getType();
		// A new empty list is made on each call and handed in with the type.
		List<String> results = new ArrayList<String>();
		serviceResult.setStringDataList2(msg, type, results);

		return serviceResult;
	}

}
