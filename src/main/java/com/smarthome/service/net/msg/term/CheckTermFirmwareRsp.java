package com.smarthome.service.net.msg.term;

// 检查终端固件应答
public class CheckTermFirmwareRsp extends P2PResponseMessage {
}
