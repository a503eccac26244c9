package com.smarthome.service.net.msg.term;

// 播放录像请求
public class PlayVideoReq extends P2PRequestMessage {
}
