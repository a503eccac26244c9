/*
 * Carries a terminal configuration change as JSON text, with a long length field ranked just
 * before it. The text uses annotation length -1 instead of a fixed size.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

//修改指定终端的配置信息
public class ModifyTermConfigurationReq extends ServerResponseMessage
{
    /**
     * Nothing here computes this from jsonContent, so callers must keep the two in step.
     */
    @DefinitionOrder(order = 1)
    private long jsonLen; 
    
    @DefinitionOrder(order = 2)
    @VarStringAnnotation(length = -1)
    private String jsonContent;
 
    public long getJsonLen() {
		return jsonLen;
	}

	public void setJsonLen(long jsonLen) {
		this.jsonLen = jsonLen;
	}

	public String getJsonContent() {
        return jsonContent;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }

}
