package com.smarthome.service.net.msg.term;

/**
 * Declares no fields. Only what P2PRequestMessage defines is carried.
 */
public class GetPositionReq extends P2PRequestMessage{
	//no additional content
}
