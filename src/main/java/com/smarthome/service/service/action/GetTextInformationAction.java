/*
 * Asks the server for the user's profile data with a new request that takes no parameters. On a
 * typed reply it copies the nickname, sex, notification and remote-viewing flags, gold and
 * third-party JSON into a GetTextInformationResult.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.GetTextInfomationReq;
import com.smarthome.service.net.msg.server.GetTextInformationRsp;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.result.GetTextInformationResult;
import com.smarthome.service.service.user.Sex;

public class GetTextInformationAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		GetTextInformationResult result = new GetTextInformationResult();
		GetTextInfomationReq req = new GetTextInfomationReq();
		MPlanetMessage rsp = serverClient.sendRequest(req);
		// Any other reply, including null, only marks the query as failed, and every other field
		// keeps its initial value.
		if(rsp instanceof GetTextInformationRsp) {
			GetTextInformationRsp getRsp = (GetTextInformationRsp) rsp;
			result.setQuerySucceed(true);
			result.setNickname(getRsp.getNickname());
			// The sex byte from the reply is turned into a Sex value before it is stored.
			result.setSex(Sex.fromByte(getRsp.getSex()));
			result.setIsAcceptNotification(getRsp.getIsAcceptNotification());
			result.setIsAcceptRemoteViewing(getRsp.getIsAcceptRemoteViewing());
			result.setGold(getRsp.getGold());
			// Only the JSON text of the third-party part is kept.
			result.setJson(getRsp.getThirdPartInfoString().getJson());
		} else {
			result.setQuerySucceed(false);
		}
		return result;
	}
}
