package com.smarthome.service.net.msg.server;

// 设备报警状态通知应答
public class TermAlarmStateNotifyRsp extends ServerResponseMessage {
}
