package com.smarthome.service.net.msg.term;

/**
 * SD卡格式化请求
 * 
 * 
 */
public class FormatTFCardReq extends P2PRequestMessage {

}
