/*
 * Fixes the request type of a JSON HTTP request to this class's code as soon as it is constructed.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;

/** 根据设备SN,从服务器获取消息箱最新内容
 *  
 */
public class SearchMessageBoxReq extends HttpJsonRequestMessage 
{
	/**
	 * 请求类型
	 */
	private static final String reqType="XXHZ";
	public SearchMessageBoxReq()
	{
		super();
		setRequest_type(reqType);
	}
}
