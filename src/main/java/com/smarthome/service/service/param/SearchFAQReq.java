/*
 * Presets the inherited request type to this class's fixed code, so each new instance is sent as
 * this query.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;

/** 从服务器获取常见问题
 *  
 */
public class SearchFAQReq extends HttpJsonRequestMessage 
{
	/**
	 * 请求类型
	 */
	private static final String reqType="CJWT";
	public SearchFAQReq()
	{
		super();
		setRequest_type(reqType);
	}
}
