package com.smarthome.service.net.msg.term;

/**
 * 退出监控请求
 */
public class StopMonitorReq extends P2PRequestMessage {

}
