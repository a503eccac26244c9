package com.smarthome.service.net.msg.term;

// 终端升级请求(2.0及以后)
public class UpgradeTermReqAfter20 extends P2PRequestMessage {
}
