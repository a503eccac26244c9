package com.smarthome.service.net.msg.term;

/**
 * 
 * @note 开启关闭麦克风的返回消息
 */
public class MicrophoneStateRsp extends P2PResponseMessage {
	// 空类型
}
