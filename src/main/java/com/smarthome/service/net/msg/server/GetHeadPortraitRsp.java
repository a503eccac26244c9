/*
 * Server response whose only payload is a Jpeg image, marked DefinitionOrder 1 and null until
 * setJpeg is called.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.type.Jpeg;
import com.smarthome.service.net.util.DefinitionOrder;

/**
 *
 * @业务名称: get user head portrait response
 */
public class GetHeadPortraitRsp extends ServerResponseMessage {

	@DefinitionOrder(order = 1)
	private Jpeg jpeg;

	public Jpeg getJpeg() {
		return jpeg;
	}

	public void setJpeg(Jpeg jpeg) {
		this.jpeg = jpeg;
	}
}
