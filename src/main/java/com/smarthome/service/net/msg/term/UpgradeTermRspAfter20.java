package com.smarthome.service.net.msg.term;

// 终端升级应答(2.0及以后)
public class UpgradeTermRspAfter20 extends P2PResponseMessage {
}
