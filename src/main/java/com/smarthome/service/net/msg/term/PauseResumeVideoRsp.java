package com.smarthome.service.net.msg.term;

// 暂停/继续播放应答
public class PauseResumeVideoRsp extends P2PResponseMessage {
}
