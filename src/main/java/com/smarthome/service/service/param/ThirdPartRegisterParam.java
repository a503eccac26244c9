package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.ThirdPartRegisterReq;
import com.smarthome.service.service.ServiceParam;

public class ThirdPartRegisterParam extends ServiceParam{

	ThirdPartRegisterReq req;
	public ThirdPartRegisterParam()
	{
		req = new ThirdPartRegisterReq();
	}
	
	/**获取第三方注册请求
	 * @return
	 */
	public ThirdPartRegisterReq getReq()
	{
		return req;
	}

	/** 设置第三方注册请求
	 * @param req
	 */
	public void setReq(ThirdPartRegisterReq req)
	{
		// Replaces the request outright; earlier values are lost, and a null here makes every
		// later setter throw.
		this.req = req;
	}

	/** 设置用户名
	 * @param username
	 */
	public void setUsername(String username)
	{
		this.req.setUsername(username);
	}

	/** 设置密码
	 * @param password
	 */
	public void setPassword(String password)
	{
		this.req.setPassword(password);
	}

	/** 设置用户昵称
	 * @param nickname
	 */
	public void setNickname(String nickname)
	{
		this.req.setNickname(nickname);
	}

	/** 设置验证码
	 * @param messageCode
	 */
	public void setMessageCode(String messageCode)
	{
		this.req.setMessageCode(messageCode);
	}

	/** 设置群组ID
	 * @param groupId
	 */
	public void setGroupId(int groupId)
	{
		this.req.setGroupId(groupId);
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
		// The length is set on its own; setUid does not change it, so callers set both.
		this.req.setLength(length);
	}

	/** 设置第三方用户id
	 * @param uid
	 */
	public void setUid(String uid)
	{
		// The uid is passed to the request unchanged.
		this.req.setUid(uid);
	}
}
