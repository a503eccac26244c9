/*
 * Fetches a device's photo entries from the configured device API and returns them as a list of
 * strings inside a GeneralHttpResult.
 */
package com.smarthome.service.service.action;

import com.google.gson.reflect.TypeToken;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.WatchQueryPhotoParam;
import com.smarthome.service.service.result.GeneralHttpResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WatchQueryPhotoAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient client = getServerClient();
		WatchQueryPhotoParam param = (WatchQueryPhotoParam)getServiceParam();
		GeneralHttpResult res = new GeneralHttpResult();
		// The request has the same form as the location and rail queries: path plus device id,
		// with byte argument 1.
		MPlanetMessage msg = client.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(), param.getPath() + param.getDeviceId(), param.getReq(),param.getInterfaceName(), (byte) 1, param.getVersion());
		Type listtype = new TypeToken<ArrayList<String>>(){}.getType();
		List<String> resultobj = new ArrayList<String>();
		// Because the elements are plain strings, the reply goes through setStringDataList2 rather
		// than the setDataList used by the object-typed queries.
		res.setStringDataList2(msg,listtype,resultobj);
		return res;
	}


}
