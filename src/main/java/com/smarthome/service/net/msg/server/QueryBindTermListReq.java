/*
 * JSON request for the list of bound terminals. The constructor sets the fixed request type code.
 * user_group is taken once, at construction, from the Service singleton's user type.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.service.Service;
import com.smarthome.service.service.UserType;

//查询绑定设备列表请求
public class QueryBindTermListReq extends HttpJsonRequestMessage {
    private static final String reqType = "YHSB";
    /**
     * Has a getter but no setter, so it keeps its construction-time value.
     */
    private int user_group = UserType.toInt(Service.getInstance().getUserType());
	public QueryBindTermListReq() {
		this.setRequest_type(reqType);
	}
	
	
	public int getUser_group() {
		return user_group;
	}
}
