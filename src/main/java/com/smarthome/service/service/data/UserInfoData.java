/*
 * User profile data: a user name and a head image string.
 */
package com.smarthome.service.service.data;

public class UserInfoData {
	private String userName;
	public String getUserName() {
		return userName;
	}
	private String headimg;
	public String getHeadimg() {
		return headimg;
	}
}
