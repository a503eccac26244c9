/*
 * HTTP JSON request that sets its fixed request type on every new instance.
 */
package com.smarthome.service.net.msg.server;

/**
 * @业务名称: 可燃气体告警
 */
public class GasAlarmDetectionReq extends HttpJsonRequestMessage {

    private static final String reqType = "SBZJ";

    {
        setRequest_type(reqType);
    }

}
