package com.smarthome.service.net.msg.term;

/**
 * 心跳包的请求
 * 
 * 
 */
public class P2PHeartbeatReq extends P2PRequestMessage {
	//no additional content
}
