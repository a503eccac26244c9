package com.smarthome.service.net.msg.server;

/**
 *
 * @业务名称: bind list request
 */
public class BindListReq extends ServerRequestMessage {

}
