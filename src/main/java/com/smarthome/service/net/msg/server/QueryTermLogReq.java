/*
 * JSON request for terminal logs that only sets its fixed request type code.
 */
package com.smarthome.service.net.msg.server;

//查询终端日志请求
public class QueryTermLogReq extends HttpJsonRequestMessage {
    private static final String reqType = "ZDRZ";
	public QueryTermLogReq() {
		this.setRequest_type(reqType);
	}
}
