/*
 * JSON request for terminal history data that only sets its fixed request type code.
 */
package com.smarthome.service.net.msg.server;

//查询终端历史数据列表请求
public class QueryTermHistoryDataReq extends HttpJsonRequestMessage {
    private static final String reqType = "LSSJ";
	public QueryTermHistoryDataReq() {
		this.setRequest_type(reqType);
	}
}
