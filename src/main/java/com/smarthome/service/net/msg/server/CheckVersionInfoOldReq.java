package com.smarthome.service.net.msg.server;

/**
 * @业务名称: 系统升级信息请求
 */
public class CheckVersionInfoOldReq extends ServerRequestMessage{
}
