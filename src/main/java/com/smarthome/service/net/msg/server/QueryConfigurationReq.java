/*
 * Terminal configuration query that adds nothing to ServerRequestMessage.
 */
package com.smarthome.service.net.msg.server;

//查询终端配置信息请求，消息体为空
public class QueryConfigurationReq extends ServerRequestMessage
{

    public QueryConfigurationReq()
    {
    }
}
