/*
 * Places an order by posting the param's request as JSON to the api/order/ali path under the
 * configured base API URL, then storing the raw response text as the message of a
 * GeneralHttpResult.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.HttpResponseMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.UnifyOrderAliPayParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class UnifyOrderAliPayAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		UnifyOrderAliPayParam param = (UnifyOrderAliPayParam) getServiceParam();
		// The current session id is set on the param before its request is read and sent.
		param.setSession(serverClient.getSessionID());

		GeneralHttpResult result = new GeneralHttpResult();

		MPlanetMessage rsp = null;
		// With no request nothing is sent, rsp stays null and the result is returned without a
		// message.
		if (param.getReq() != null) {
			String host = Service.getInstance().getConfigurationManager()
					.getConfiguartion().getBaseapi_url();
			// The path is appended with no separator, so the base URL must end with "/"; for
			// example, a base ending in "/" gives ".../api/order/ali".
			rsp = serverClient.sendHttpMessage4json(host + "api/order/ali",
					param.getReq());
		}

		if (rsp != null) {
			if (rsp instanceof HttpResponseMessage) {
				HttpResponseMessage getRsp = (HttpResponseMessage) rsp;
				// An exception while reading the content is printed and the message stays unset.
				try {
					result.setMessage(getRsp.getResponseContent());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

}
