package com.smarthome.service.net.msg.term;

// 录像结束应答
public class VideoEndRsp extends P2PResponseMessage {
}
