/*
 * Wraps a third-party login request with its type, uid and uid length. setUid does not update the
 * length, and setLength writes its own value as given.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.ThirdPartLoginReq;
import com.smarthome.service.service.ServiceParam;

public class ThirdPartLoginParam extends ServiceParam{


	ThirdPartLoginReq req;
	
	public ThirdPartLoginParam()
	{
		req = new ThirdPartLoginReq();
	}
	
	/**获取第三方登录请求
	 * @return
	 */
	public ThirdPartLoginReq getReq()
	{
		return req;
	}

	/** 设置第三方登录请求
	 * @param req
	 */
	public void setReq(ThirdPartLoginReq req)
	{
		// Swapping the whole request leaves values set earlier on the old object.
		this.req = req;
	}

	
	/** 设置第三方登录类型
	 * @param type
	 */
	public void setType(byte type)
	{
		this.req.setType(type);
	}

	/** 设置绑定UID的长度
	 * @param length
	 */
	public void setLength(short length)
	{
		this.req.setLength(length);
	}

	/** 设置第三方用户id
	 * @param uid
	 */
	public void setUid(String uid)
	{
		this.req.setUid(uid);
	}
}
