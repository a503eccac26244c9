package com.smarthome.service.net.msg.term;

/**
 * 查询终端固件版本
 */
public class QueryFirmwareReq extends P2PRequestMessage {
    
}
