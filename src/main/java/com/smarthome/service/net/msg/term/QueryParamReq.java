package com.smarthome.service.net.msg.term;

/**
 * 查询参数
 */
public class QueryParamReq extends P2PRequestMessage {

}
