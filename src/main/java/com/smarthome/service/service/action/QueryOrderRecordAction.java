/*
 * Posts an order-record query to the charge endpoint of the base API, with the current session set
 * on the parameter. GeneralHttpResult.setDataList then takes the raw reply together with a generic
 * list type and decodes the reply into QueryOrderRecordData entries.
 */
package com.smarthome.service.service.action;

import com.google.gson.reflect.TypeToken;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.data.QueryOrderRecordData;
import com.smarthome.service.service.param.QueryOrderRecordParam;
import com.smarthome.service.service.result.GeneralHttpResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QueryOrderRecordAction extends ServiceAction{
	
	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		QueryOrderRecordParam param = (QueryOrderRecordParam) getServiceParam();
		param.setSession(serverClient.getSessionID());
		GeneralHttpResult result = new GeneralHttpResult();
		MPlanetMessage rsp = null;
		if(param.getReq() != null) {
			rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getBaseapi_url()+"api/charge", param.getReq());
		}
		// The anonymous TypeToken subclass keeps the generic element type that ArrayList.class
		// would lose to erasure, so Gson can build QueryOrderRecordData elements rather than
		// generic maps.
		Type collectionType = new TypeToken<ArrayList<QueryOrderRecordData>>() {}.getType();
		List<QueryOrderRecordData> dataList = new ArrayList<QueryOrderRecordData>();
		// rsp is still null here when getReq() returned null, and it is passed on unchecked
		// together with the empty list.
		result.setDataList(rsp, collectionType, dataList);
		return result;
	}
}
