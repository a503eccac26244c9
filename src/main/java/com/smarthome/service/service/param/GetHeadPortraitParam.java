/*
 * Builds a head-portrait request, either for the current user or for a name given through
 * setUserName.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.GetHeadPortraitReq;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceParam;

public class GetHeadPortraitParam extends ServiceParam {
	private GetHeadPortraitReq req = new GetHeadPortraitReq();

	public GetHeadPortraitParam(boolean getSelf)
	{
		// Needs Service user data to be available at construction; a later setUserName call
		// overrides this name.
		if(getSelf)
		{
			req.setUserName(Service.getInstance().getUserData().getUserName());
		}
	}
	public void setUserName(String userName) {
		req.setUserName(userName);
	}
	public GetHeadPortraitReq getReq() {
		return req;
	}
}
