package com.smarthome.service.net.msg.term;

/**
 * 重启设备请求
 */
public class RebootTermReq extends P2PRequestMessage {

}
