package com.smarthome.service.net.msg.term;

/**
 * 打开设备移动侦测
 */
public class StartVaReq extends P2PRequestMessage {

}
