package com.smarthome.service.net.msg.term;

// 录像跳转应答
public class SeekVideoRsp extends P2PResponseMessage {
}
