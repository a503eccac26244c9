package com.smarthome.service.net.msg.term;

// 终端升级应答(2.0以前)
public class UpgradeTermRspBefore20 extends P2PResponseMessage {
}
