package com.smarthome.service.service.user;

/**
 * 用户 身份, 是否登陆, 实名还是匿名
 * 
 */
public enum UserIdentity {

	/** 未知 */
	UNKNOWN,
	/** 离线 */
	OFFLINE,
	/** 在线 */
	ONLINE,
	/** 踢出 */
	KICKED,
	/** 匿名*/
	ANONYMOUS;
}
