/*
 * Sends a GET request to the URL carried by the param. The result is marked 0 when the server
 * client returns any response.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.SendMessageActionParam;
import com.smarthome.service.service.result.SendMessageActionResult;

/**
 *<p>推送消息事件发送</p>
 */
public class SendMessageActionAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		SendMessageActionParam param = (SendMessageActionParam)this.getServiceParam();
		SendMessageActionResult result = new SendMessageActionResult();
		// A null return leaves the result at its default. The response content is not examined.
		if(serverClient.sendGetMessage(param.getUrl()) != null){
			result.setResult((byte) 0);
		}
		return result;
	}

}
