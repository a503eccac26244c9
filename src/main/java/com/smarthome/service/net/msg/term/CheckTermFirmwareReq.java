package com.smarthome.service.net.msg.term;

/**
 * 检查终端版本升级升级的请求
 * 
 * 
 */
public class CheckTermFirmwareReq extends P2PRequestMessage {

}
