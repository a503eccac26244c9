/*
 * Fetches available mobile communication service entries from the charge endpoint of the
 * configured base API. The reply is handed to GeneralHttpResult, which parses it into a list of
 * GsmAvailableServiceData.
 */
package com.smarthome.service.service.action;

import com.google.gson.reflect.TypeToken;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.data.GsmAvailableServiceData;
import com.smarthome.service.service.param.GetAvailableServiceParam;
import com.smarthome.service.service.result.GeneralHttpResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取移动通信服务信息函数处理
 * @ClassName: GetAvailableServiceAction
 */
public class GetAvailableServiceAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		GetAvailableServiceParam param = (GetAvailableServiceParam)this.getServiceParam();
		//设置id
		param.setSession(serverClient.getSessionID());
		GeneralHttpResult result = new GeneralHttpResult();
        MPlanetMessage rsp = null;
		if(param.getReq()!=null){
			// "api/charge" is appended with no separator, so there is a slash between the two
			// parts only if the base URL ends with one.
			rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getBaseapi_url()+"api/charge", param.getReq());
		}
		// rsp is null here when the parameter had no request. Checking the reply is left to
		// setDataList, which is given the list type token and an empty list.
		List<GsmAvailableServiceData> list = new ArrayList<GsmAvailableServiceData>();
		Type type = new TypeToken<ArrayList<GsmAvailableServiceData>>(){}.getType();
		result.setDataList(rsp,type,list);
		return result;
	}

}
