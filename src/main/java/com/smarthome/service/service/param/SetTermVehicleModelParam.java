/*
 * Holds a request that sets a terminal's vehicle mode. It is created with no fields set here, and
 * getReq hands out that one instance.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.term.SetTermVehicleModelReq;
import com.smarthome.service.service.ServiceParam;

public class SetTermVehicleModelParam extends ServiceParam {

	private SetTermVehicleModelReq req;


	/**
	 * 设置终端车载模式时的设置消息包裹
	 */
	public SetTermVehicleModelParam()
	{
		this.req = new SetTermVehicleModelReq();
	}

	/**
	 * 得到设置终端车载模式的消息
	 * @return
	 */
	public SetTermVehicleModelReq getReq() {
		return req;
	}
}
