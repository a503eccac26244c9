/*
 * Places an order the same way as the ali order action but on the api/order/wx path. Instead of
 * keeping the raw text, it parses the JSON reply with Gson into GsmUnifyOrderWechatData and stores
 * that as the result's data.
 */
package com.smarthome.service.service.action;

import com.google.gson.Gson;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.HttpResponseMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.data.GeneralHttpData;
import com.smarthome.service.service.data.GsmUnifyOrderWechatData;
import com.smarthome.service.service.param.UnifyOrderWechatParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class UnifyOrderWechatAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		UnifyOrderWechatParam param = (UnifyOrderWechatParam) getServiceParam();
		// The session id is copied onto the param before the request is taken from it.
		param.setSession(serverClient.getSessionID());

		GeneralHttpResult result = new GeneralHttpResult();

		MPlanetMessage rsp = null;
		// A null request skips the send, and the result is returned with no data.
		if (param.getReq() != null) {
			String host = Service.getInstance().getConfigurationManager()
					.getConfiguartion().getBaseapi_url();
			// The base URL and path are joined directly, so the base must end with "/".
			rsp = serverClient.sendHttpMessage4json(host + "api/order/wx",
					param.getReq());
		}

		if (rsp != null) {
			if (rsp instanceof HttpResponseMessage) {
				HttpResponseMessage getRsp = (HttpResponseMessage) rsp;
				try {
					Gson gson = new Gson();
					// The target is assigned to a GeneralHttpData variable, so
					// GsmUnifyOrderWechatData must be a subtype of it. A parse or read failure is
					// printed and leaves the data unset.
					GeneralHttpData generalHttpData = gson.fromJson(getRsp.getResponseContent(), GsmUnifyOrderWechatData.class);
					result.setGeneralHttpData(generalHttpData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

}
