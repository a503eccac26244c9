package com.smarthome.service.net.msg.server;

/**
 *
 * @业务名称: get text information request
 */
public class GetTextInfomationReq extends ServerRequestMessage {

}
