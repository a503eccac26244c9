/*
 * Server request whose sole payload is a Jpeg image at DefinitionOrder 1, null until setJpeg
 * stores one.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.type.Jpeg;
import com.smarthome.service.net.util.DefinitionOrder;

/**
 *
 * @业务名称: modify head portrait request
 */
public class ModifyHeadPortraitReq extends ServerRequestMessage{

	@DefinitionOrder(order = 1)
	private Jpeg jpeg;

	public void setJpeg(Jpeg jpeg) {
		this.jpeg = jpeg;
	}

	public Jpeg getJpeg() {
		return jpeg;
	}

}
