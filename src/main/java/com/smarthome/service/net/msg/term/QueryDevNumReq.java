package com.smarthome.service.net.msg.term;

/**
 * 查询序列号
 */
public class QueryDevNumReq extends P2PRequestMessage {

}
