/*
 * Response carrying a terminal's configuration as JSON text, with a long length ranked 1 and the
 * string ranked 2 using annotation length -1. Nothing here derives the length from the text.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

//查询指定终端的配置信息响应
public class QueryTermConfigurationRsp extends ServerResponseMessage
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
