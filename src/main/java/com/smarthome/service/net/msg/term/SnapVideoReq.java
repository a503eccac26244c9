package com.smarthome.service.net.msg.term;

/**
 * 录像请求
 */
public class SnapVideoReq extends P2PRequestMessage {

}
