/*
 * Every instance starts with this class's request type already applied on top of the inherited
 * message.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;

/** 从服务器获取活动信息
 *  
 */
public class SearchPromotionReq extends HttpJsonRequestMessage 
{
	/**
	 * 请求类型
	 */
	private static final String reqType="HDXX";
	public SearchPromotionReq()
	{
		super();
		setRequest_type(reqType);
	}
}
