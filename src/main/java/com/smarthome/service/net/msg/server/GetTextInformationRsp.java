/*
 * Server response carrying a nickname, sex, two acceptance flags, a gold count and a
 * ThirdPartInfoString, tagged DefinitionOrder 1 to 6 in that order. The class only stores these
 * values, and its flags are plain bytes rather than booleans.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.type.ThirdPartInfoString;
import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

/**
 *
 * @业务名称: get text information response
 */
public class GetTextInformationRsp extends ServerResponseMessage {

	@DefinitionOrder(order = 1)
	@VarStringAnnotation(length = 41)
	private String nickname;

	/**
	 * sex is a raw byte; this class defines no constants for its values.
	 */
	@DefinitionOrder(order = 2)
	private byte sex;

	@DefinitionOrder(order = 3)
	private byte isAcceptNotification;

	/**
	 * The isAcceptNotification value that means accepted. Any other byte, including the default 0,
	 * does not equal it.
	 */
	public static final byte ACCEPT = 0x01;

	@DefinitionOrder(order = 4)
	private byte isAcceptRemoteViewing;

	// 0: do not accept; 1: accept;

	@DefinitionOrder(order = 5)
	private long gold;

	/**
	 * Comes last, after the long gold field, and stays null until setThirdPartInfoString is
	 * called.
	 */
	@DefinitionOrder(order = 6)
	private ThirdPartInfoString thirdPartInfoString;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setSex(byte sex) {
		this.sex = sex;
	}

	public byte getSex() {
		return sex;
	}

	public byte getIsAcceptNotification() {
		return isAcceptNotification;
	}

	public void setIsAcceptNotification(byte isAcceptNotification) {
		this.isAcceptNotification = isAcceptNotification;
	}

	public byte getIsAcceptRemoteViewing() {
		return isAcceptRemoteViewing;
	}

	public void setIsAcceptRemoteViewing(byte isAcceptRemoteViewing) {
		this.isAcceptRemoteViewing = isAcceptRemoteViewing;
	}

	public long getGold() {
		return gold;
	}

	public void setGold(long gold) {
		this.gold = gold;
	}

	public ThirdPartInfoString getThirdPartInfoString() {
		return thirdPartInfoString;
	}

	public void setThirdPartInfoString(ThirdPartInfoString thirdPartInfoString) {
		this.thirdPartInfoString = thirdPartInfoString;
	}
}
