/*
 * Configuration response holding JSON text and its length. Unlike the other JSON responses here,
 * the length field is an int named jsonLength rather than a long jsonLen.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

//查询终端配置信息响应
public class QueryConfigurationRsp extends ServerResponseMessage
{
    @DefinitionOrder(order = 1)
    private int jsonLength;
    @DefinitionOrder(order = 2)
    @VarStringAnnotation(length = -1)
    private String json;

    public int getJsonLength()
    {
        return jsonLength;
    }

    public void setJsonLength(int jsonLength)
    {
        this.jsonLength = jsonLength;
    }

    public String getJson()
    {
        return json;
    }

    public void setJson(String json)
    {
        this.json = json;
    }

}
