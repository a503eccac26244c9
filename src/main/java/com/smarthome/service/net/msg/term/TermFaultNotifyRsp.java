package com.smarthome.service.net.msg.term;

/**
 * 设备故障通知应答
 */
public class TermFaultNotifyRsp extends P2PResponseMessage {

}
