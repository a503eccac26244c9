package com.smarthome.service.net.msg.term;

/**
 *此消息仅用于旧版本设备的升级兼容
 */
public class UpgradeTermReqBefore20 extends P2PRequestMessage {
	
}
