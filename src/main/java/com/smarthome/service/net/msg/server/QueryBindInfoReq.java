/*
 * Bind-info query request that adds no fields to its base class.
 */
package com.smarthome.service.net.msg.server;

//查询绑定信息请求，请求消息体为空
public class QueryBindInfoReq extends ServerRequestMessage {
	
	public QueryBindInfoReq() {
	}
}
