package com.smarthome.service.net.msg.server;

/**
 *
 * @业务名称: kick off notification request
 */
public class KickNotifyReq extends ServerRequestMessage {

}
