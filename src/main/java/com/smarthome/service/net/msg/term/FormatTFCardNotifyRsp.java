package com.smarthome.service.net.msg.term;

/**
 * SD卡格式化结果通知应答
 * 
 * 
 */
public class FormatTFCardNotifyRsp extends P2PResponseMessage {

}
