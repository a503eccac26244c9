/*
 * JSON request that only sets its fixed request type code.
 */
package com.smarthome.service.net.msg.server;

//查询启动页面优惠活动请求
public class QueryStartPageAdvReq extends HttpJsonRequestMessage {
    private static final String reqType = "QDYHC";
	public QueryStartPageAdvReq() {
		this.setRequest_type(reqType);
	}
}
