package com.smarthome.service.net.msg.term;

/**
 * 遥控匹配请求
 * 
 * 
 */
public class MatchRCReq extends P2PRequestMessage {

	//no additional content
}
