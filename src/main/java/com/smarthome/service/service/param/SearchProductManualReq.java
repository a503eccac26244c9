/*
 * Sets this class's constant request type during construction, so callers need not set the type
 * themselves.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;

/** 从服务器获取产品手册
 *  
 */
public class SearchProductManualReq extends HttpJsonRequestMessage 
{
	/**
	 * 请求类型
	 */
	private static final String reqType="CPSC";
	public SearchProductManualReq()
	{
		super();
		setRequest_type(reqType);
	}
}
