/*
 * Asks for a terminal's bind state by device number, sent as one string field sized 21 and ranked
 * 1.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

//查询终端绑定状态请求
public class QueryTermBindStateReq extends ServerRequestMessage
{
    @DefinitionOrder(order = 1)
    @VarStringAnnotation(length = 21)
    private String devNum;

    public String getDevNum()
    {
        return devNum;
    }

    public void setDevNum(String devNum)
    {
        this.devNum = devNum;
    }
}
