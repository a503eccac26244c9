/*
 * Each new instance gets this class's fixed request type applied immediately after the superclass
 * constructor.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;

/** 向服务器设置消息已读
 *  
 */
public class SetMessageReadedReq extends HttpJsonRequestMessage 
{
	/**
	 * 请求类型
	 */
	private static final String reqType="SZYD";
	public SetMessageReadedReq()
	{
		super();
		setRequest_type(reqType);
	}
}
