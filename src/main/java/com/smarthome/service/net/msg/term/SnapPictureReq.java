package com.smarthome.service.net.msg.term;

/**
 * 拍照请求
 */
public class SnapPictureReq extends P2PRequestMessage {

}
