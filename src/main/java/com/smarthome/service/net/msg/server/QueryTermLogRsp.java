/*
 * HTTP response holding terminal logs as JSON text and its long length. The fields are declared
 * last, and their ranks of 1 and 2 give their order.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

//查询终端日志响应
public class QueryTermLogRsp extends HttpResponseMessage
{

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

	@DefinitionOrder(order = 1)
    private long jsonLen;
    
    @DefinitionOrder(order = 2)
    @VarStringAnnotation(length = -1)
    private String jsonContent;
     
}
