/*
 * Fetches a head portrait image by sending the parameter's prepared request over TCP. On a
 * matching response it stores the returned JPEG data on a GetHeadPortraitResult. Any other reply
 * marks the query as failed.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.GetHeadPortraitRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.GetHeadPortraitParam;
import com.smarthome.service.service.result.GetHeadPortraitResult;

public class GetHeadPortraitAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		Service service = Service.getInstance();
		// The client comes from the Service singleton here, not from this.getServerClient() as in
		// the HTTP actions.
		ServerClient serverClient = service.getServerClient();
		GetHeadPortraitParam param = (GetHeadPortraitParam)this.getServiceParam();
		GetHeadPortraitResult result = new GetHeadPortraitResult();

		MPlanetMessage rsp = serverClient.sendTcpMessage(param.getReq());
		// A null response fails the instanceof test, so it takes the failure branch.
		if (rsp instanceof GetHeadPortraitRsp) {
			GetHeadPortraitRsp getHeadPortraitRsp = (GetHeadPortraitRsp)rsp;
			result.setQuerySucceed(true);
			result.setHeadPortrait(getHeadPortraitRsp.getJpeg());
		} else {
			result.setQuerySucceed(false);
		}
		return result;
	}

}
