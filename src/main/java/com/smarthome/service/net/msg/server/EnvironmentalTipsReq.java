/*
 * HTTP JSON request that stamps its fixed request type onto every new instance.
 */
package com.smarthome.service.net.msg.server;

/**
 * @业务名称: 环保提示
 */
public class EnvironmentalTipsReq extends HttpJsonRequestMessage {

    private static final String reqType = "HBTS";

    {
        setRequest_type(reqType);
    }

}
