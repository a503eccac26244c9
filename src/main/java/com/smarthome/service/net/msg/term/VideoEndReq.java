package com.smarthome.service.net.msg.term;

/**
 *通知设备图传结束
 *
 */
public class VideoEndReq extends P2PRequestMessage {
	
}
