package com.smarthome.service.net.msg.term;

/**
 * 重置设备请求
 */
public class ResetTermReq extends P2PRequestMessage {

}
