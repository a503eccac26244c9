/*
 * JSON request for user registration details that only sets its fixed request type code.
 */
package com.smarthome.service.net.msg.server;

//查询用户注册信息请求
public class QueryUserInfoReq extends HttpJsonRequestMessage {
    private static final String reqType = "YHXQ";
	public QueryUserInfoReq() {
		this.setRequest_type(reqType);
	}
}
