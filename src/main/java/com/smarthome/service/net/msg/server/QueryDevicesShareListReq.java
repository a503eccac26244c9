/*
 * JSON request carrying only the fixed request type code set in its constructor.
 */
package com.smarthome.service.net.msg.server;

// 查询分享列表请求
public class QueryDevicesShareListReq extends HttpJsonRequestMessage {

    private static final String reqType = "GXLB";

    public QueryDevicesShareListReq() {
        this.setRequest_type(reqType);
    }
}
