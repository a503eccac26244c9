package com.smarthome.service.net.msg.term;

// 播放录像应答
public class PlayVideoRsp extends P2PResponseMessage {
}
