/*
 * Request that sends one device number string, sized 13 and ranked 1. The matching response class
 * sizes its device number at 21.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

//使用808设备ID获取设备号的请求
public class QueryDevNumBy808Req extends ServerRequestMessage
{
    @DefinitionOrder(order = 1)
    @VarStringAnnotation(length = 13)
    private String devNum;

    public void setDevNum(String devNum)
    {
        this.devNum = devNum;
    }

    public String getDevNum()
    {
        return devNum;
    }
}
