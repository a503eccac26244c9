/*
 * HTTP JSON request message whose constructor sets the request type to the getOpenedService
 * constant, so every instance starts with that type.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;

public class QueryReceivedServiceReq extends HttpJsonRequestMessage {
    private static final String reqType="getOpenedService";

    public QueryReceivedServiceReq() {
        super();
        setRequest_type(reqType);
    }
}
