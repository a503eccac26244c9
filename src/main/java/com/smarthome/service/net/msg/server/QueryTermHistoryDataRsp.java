/*
 * HTTP response holding terminal history as JSON text and its long length. The fields are declared
 * after the accessors, and their ranks of 1 and 2 give their order.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

//查询终端历史数据列表响应
public class QueryTermHistoryDataRsp extends HttpResponseMessage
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
