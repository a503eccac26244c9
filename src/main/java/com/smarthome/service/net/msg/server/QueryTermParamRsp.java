/*
 * Response carrying a terminal's parameters as JSON text, with a long length ranked 1 and the
 * string ranked 2 using annotation length -1. Callers set the two fields separately.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

//查询指定终端的参数消息
public class QueryTermParamRsp extends ServerResponseMessage
{

    @DefinitionOrder(order = 1)
    private long jsonLen;
    
    @DefinitionOrder(order = 2)
    @VarStringAnnotation(length = -1)
    private String jsonContent;
     

    public String getJsonContent() {
        return jsonContent;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    public long getJsonLen() {
		return jsonLen;
	}

	public void setJsonLen(long jsonLen) {
		this.jsonLen = jsonLen;
	}
}
