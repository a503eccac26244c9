/*
 * Wraps a phone registration request. The constructor creates the message and stamps its user
 * group from the Service singleton's user type. Each setter and getter then reads or writes one
 * field of that same message, which getPhoneRegisterReq returns.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.PhoneRegistReq;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceParam;
import com.smarthome.service.service.UserType;

public class RegisterParam extends ServiceParam {
	
	/**
	 * 手机注册请求消息
	 */
	private PhoneRegistReq phoneRegisterReq;
	
	public RegisterParam()
	{
		phoneRegisterReq = new PhoneRegistReq();
		// The group is read once, at construction, so a later change to the service's user type
		// does not reach this request.
		phoneRegisterReq.setUserGroup(UserType.toInt(Service.getInstance().getUserType()));
	}
	
	/**
	 * 得到手机注册请求消息
	 * @return
	 */
	public PhoneRegistReq getPhoneRegisterReq()
	{
		return phoneRegisterReq;
	}

	/**
	 * 设置用户名
	 * @param userName 用户名
	 */
	public void setUserName(String userName)
	{
		// The user name is stored in the message's phone field.
		phoneRegisterReq.setPhone(userName);
	}
	
	/**
	 * 获取用户名
	 * @return
	 */
	public String getUserName()
	{
		return phoneRegisterReq.getPhone();
	}
	
	/**
	 * 设置密码
	 * @param passwd 密码
	 */
	public void setPasswd(String passwd)
	{
		phoneRegisterReq.setPasswd(passwd);
	}
	
	/**
	 * 获取密码
	 * @return
	 */
	public String getPasswd()
	{
		return phoneRegisterReq.getPasswd();
	}
	
	/**
	 * 设置昵称
	 * @param nickname 昵称
	 */
	public void setNickname(String nickname)
	{
		phoneRegisterReq.setNick(nickname);
	}
	
	/**
	 * 获取昵称
	 * @return
	 */
	public String getNickname()
	{
		return phoneRegisterReq.getNick();
	}
	
	/**
	 * 设置验证码
	 * @param vc 验证码
	 */
	public void setVerifyCode(String vc)
	{
		phoneRegisterReq.setVerifyCode(vc);
	}
	
	/**
	 * 得到验证码
	 * @return
	 */
	public String getVerifyCode()
	{
		return phoneRegisterReq.getVerifyCode();
	}
}
