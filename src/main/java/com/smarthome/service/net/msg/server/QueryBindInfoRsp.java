/*
 * Response carrying bind information as JSON text: a long length ranked 1, then the string ranked
 * 2 with annotation length -1. Both fields are plain holders, and the length is not derived from
 * the text here.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

//查询绑定信息响应
public class QueryBindInfoRsp extends ServerResponseMessage
{
    @DefinitionOrder(order = 1)
    private long jsonLen;
    @DefinitionOrder(order = 2)
    @VarStringAnnotation(length = -1)
    private String jsonContent;

    public String getJsonContent()
    {
        return jsonContent;
    }

    public void setJsonContent(String jsonContent)
    {
        this.jsonContent = jsonContent;
    }

	public long getJsonLen() {
		return jsonLen;
	}

	public void setJsonLen(long jsonLen) {
		this.jsonLen = jsonLen;
	}
	
}
