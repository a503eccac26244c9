/*
 * Keeps the outcome of a text-information query as a ServiceResult. It holds a success flag, a
 * nickname, a sex, two byte settings, a gold count and a raw JSON string. Each value has its own
 * plain getter and setter and nothing is checked, so whoever fills the result decides which values
 * are set.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.user.Sex;

/**
 * 获取文字信息Json结果
 */
public class GetTextInformationResult extends ServiceResult {

	/**
	 * Kept apart from the inherited result code, and false until setQuerySucceed(true) is called.
	 */
	private boolean querySucceed;
	
	private String nickname;
	private Sex sex;
	/**
	 * A byte rather than a boolean, so any value from -128 to 127 is stored as given.
	 */
	private byte isAcceptNotification;
	private byte isAcceptRemoteViewing;
	private long gold;
	/**
	 * Stored as text and never parsed here, so its format is set by whoever fills it.
	 */
	private String json;
	
	public void setQuerySucceed(boolean querySucceed) {
		this.querySucceed = querySucceed;
	}
	
	public boolean isQuerySucceed() {
		return this.querySucceed;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public String getNickname() {
		return this.nickname;
	}
	
	public void setSex(Sex sex) {
		this.sex = sex;
	}
	
	public Sex getSex() {
		return this.sex;
	}
	
	public byte getIsAcceptNotification() {
		return this.isAcceptNotification;
	}
	
	public void setIsAcceptNotification(byte isAcceptNotification) {
		this.isAcceptNotification = isAcceptNotification;
	}
	
	public byte getIsAcceptRemoteViewing() {
		return this.isAcceptRemoteViewing;
	}
	
	public void setIsAcceptRemoteViewing(byte isAcceptRemoteViewing) {
		this.isAcceptRemoteViewing = isAcceptRemoteViewing;
	}
	
	public long getGold() {
		return this.gold;
	}
	
	public void setGold(long gold) {
		this.gold = gold;
	}
	
	public String getJson() {
		return this.json;
	}
	
	public void setJson(String json) {
		this.json = json;
	}
}
