/*
 * Posts a received-service query to the charge endpoint of the base API, with the session copied
 * onto the parameter first. The reply, which may be null, is handed with a generic list type to
 * GeneralHttpResult.setDataList for decoding into GsmReceivedServiceData entries.
 */
package com.smarthome.service.service.action;

import com.google.gson.reflect.TypeToken;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.data.GsmReceivedServiceData;
import com.smarthome.service.service.param.QueryReceivedServiceParam;
import com.smarthome.service.service.result.GeneralHttpResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QueryReceivedServiceAction extends ServiceAction {
	
	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		QueryReceivedServiceParam param = (QueryReceivedServiceParam) getServiceParam();
		param.setSession(serverClient.getSessionID());
		GeneralHttpResult result = new GeneralHttpResult();
		MPlanetMessage rsp = null;
		if(param.getReq() != null) {
			// The base URL and "api/charge" are concatenated as-is, with no separator added
			// between them.
			rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getBaseapi_url()+"api/charge", param.getReq());
		}
		// The TypeToken subclass captures ArrayList<GsmReceivedServiceData> at runtime, which
		// erasure would otherwise reduce to a raw ArrayList.
		Type collectionType = new TypeToken<ArrayList<GsmReceivedServiceData>>() {}.getType();
		List<GsmReceivedServiceData> dataList = new ArrayList<GsmReceivedServiceData>();
		// No type check is done here. A null rsp, produced when getReq() is null, goes straight to
		// setDataList.
		result.setDataList(rsp, collectionType, dataList);
		return result;
	}
}
