package com.smarthome.service.net.msg.term.assist;

/**
 * APP向设备发起的请求
 */
public class P2PAssistReqeust extends P2PAssistMessage {

}
