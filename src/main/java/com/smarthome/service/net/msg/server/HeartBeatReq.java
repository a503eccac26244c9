package com.smarthome.service.net.msg.server;

/**
 *
 * @业务名称: heart beat request
 */
public class HeartBeatReq extends ServerRequestMessage {

}
