package com.smarthome.service.net.msg.server;

/**
 *
 * @业务名称: get offline info request
 */
public class GetOfflineMessageReq extends ServerRequestMessage {

}
