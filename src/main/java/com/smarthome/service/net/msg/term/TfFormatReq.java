package com.smarthome.service.net.msg.term;

/**
 * 设备格式化sd卡
 *
 */
public class TfFormatReq extends P2PRequestMessage {

}
