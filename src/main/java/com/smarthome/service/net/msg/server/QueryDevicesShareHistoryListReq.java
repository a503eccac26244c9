/*
 * JSON request whose only content is the fixed request type code set in its constructor.
 */
package com.smarthome.service.net.msg.server;

// 查询分享历史列表请求
public class QueryDevicesShareHistoryListReq extends HttpJsonRequestMessage {

    private static final String reqType = "LSGX";

    public QueryDevicesShareHistoryListReq() {
        this.setRequest_type(reqType);
    }

}
