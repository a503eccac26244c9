/*
 * Asks the device API to unlock a door lock remotely and turns the JSON reply into a
 * GeneralHttpResult. The request goes over HTTP to the configured device API address. The reply's
 * code and message fields then decide between setting the OK result code and copying an error
 * message.
 */
package com.smarthome.service.service.action;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.HttpResponseMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.DoorLockUnlockRemoteParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class DoorLockUnlockRemoteAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		DoorLockUnlockRemoteParam param = (DoorLockUnlockRemoteParam)this.getServiceParam();
		GeneralHttpResult result = new GeneralHttpResult();
		// The path is the parameter's path with the device id appended directly, with no separator
		// added between them. The request body and the byte 2 are passed on to
		// sendHttpMessage4json as given.
		MPlanetMessage rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(), param.getPath()+param.getDevice_id(), param.getReq(),param.getInterfaceName(), (byte) 2 ,param.getVersion());
		if (rsp!=null && rsp instanceof HttpResponseMessage) {
			HttpResponseMessage getRsp = (HttpResponseMessage)rsp;
			try {
				Gson gson = new Gson();
				JsonObject jsonObject = gson.fromJson(getRsp.getResponseContent(), JsonObject.class);
				// toString() gives a JsonElement's JSON text, so only a numeric 0 matches; a
				// string "0" would keep its quotes and fail. A code of 0 whose message lacks "ok"
				// sets neither the OK code nor a message.
				if (jsonObject.has("code") && jsonObject.get("code").toString().equals("0")) {
					if (jsonObject.has("message") && jsonObject.get("message").toString().contains("ok")){
						result.setResultCode(result.getRESULT_OK());
					}
				} else {
					if (jsonObject.has("message") && jsonObject.get("message").toString() != null) {
						// The JSON text of a string keeps its quotes, so they are removed: "busy"
						// with quotes becomes busy.
						result.setMessage(jsonObject.get("message").toString().replace("\"", ""));
					}
				}
			} catch (Exception e) {
				// Any parse failure is only printed, so the result goes back with whatever was set
				// before the exception.
				e.printStackTrace();
			}
		}
		return result;
	}

}
