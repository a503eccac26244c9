/*
 * JSON request that only sets its fixed request type code.
 */
package com.smarthome.service.net.msg.server;

//查询推广活动列表请求
public class QueryPromotionReq extends HttpJsonRequestMessage {
    private static final String reqType = "TGHD";
	public QueryPromotionReq() {
		this.setRequest_type(reqType);
	}

}
