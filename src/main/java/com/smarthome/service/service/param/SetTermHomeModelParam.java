/*
 * Wraps a request that sets a terminal's home mode, carrying the Wi-Fi name and password the
 * caller supplies. Both setters write straight into the one message created at construction, which
 * getReq returns.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.term.SetTermHomeModelReq;
import com.smarthome.service.service.ServiceParam;

public class SetTermHomeModelParam extends ServiceParam {

	private SetTermHomeModelReq req;

	/**
	 * 设置终端家用模式时的设置消息包裹
	 */
	public SetTermHomeModelParam()
	{
		this.req = new SetTermHomeModelReq();
	}

	/**
	 * 得到设置终端家用模式的消息
	 * @return
	 */
	public SetTermHomeModelReq getReq() {
		return req;
	}

	/**
	 * 设置WIFI名称
	 * @param name
	 */
	public void setWifiName(String name)
	{
		this.req.setWifiName(name);
	}


	/**
	 * 设置WIFI密码
	 * @param password
	 */
	public void setWifiPassword(String password)
	{
		this.req.setWifiPassword(password);
	}
}
