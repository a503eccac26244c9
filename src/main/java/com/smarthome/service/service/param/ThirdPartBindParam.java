package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.ThirdPartBindReq;
import com.smarthome.service.service.ServiceParam;

public class ThirdPartBindParam extends ServiceParam{


	ThirdPartBindReq req;
	
	public ThirdPartBindParam()
	{
		req = new ThirdPartBindReq();
	}
	
	/**获取第三方绑定请求
	 * @return
	 */
	public ThirdPartBindReq getReq()
	{
		return req;
	}

	/** 设置第三方绑定请求
	 * @param req
	 */
	public void setReq(ThirdPartBindReq req)
	{
		// Replaces the request outright; a null here makes every later setter throw.
		this.req = req;
	}

	/** 设置第三方绑定动作
	 * @param bind
	 */
	public void setBind(byte bind)
	{
		this.req.setBind(bind);
	}

	/** 设置第三方绑定类型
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
		// The length is set on its own; setUid does not change it, so callers set both.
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
