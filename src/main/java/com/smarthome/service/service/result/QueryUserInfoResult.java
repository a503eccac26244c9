/*
 * Wraps a UserInfoData for a user-info query. The data stays null until set, and result codes come
 * unchanged from ServerMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;
import com.smarthome.service.service.data.UserInfoData;

/**
 * 保存查询用户信息结果
 */
public class QueryUserInfoResult extends ServerMessageResult {
	
	/**
	 * 用户个人信息
	 */
	private UserInfoData userInfoData;

	public UserInfoData getUserInfoData() {
		return userInfoData;
	}

	public void setUserInfoData(UserInfoData userInfoData) {
		this.userInfoData = userInfoData;
	}

}
