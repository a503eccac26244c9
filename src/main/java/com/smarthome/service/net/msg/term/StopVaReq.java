package com.smarthome.service.net.msg.term;

/**
 * 关闭设备移动侦测
 */
public class StopVaReq extends P2PRequestMessage {

}
