package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

/**
 * 更改 wifi 热点密码
 * 
 * 
 */
public class ModifyWifiPasswordReq extends P2PRequestMessage {

	/**
	 * AUTH_* values go in authType and ENCRYPT_* values in encryptArithmetic. Both sets start at
	 * 0, so a mix-up still yields a valid-looking byte.
	 */
	public static final byte AUTH_NO_PASSWD = 0x00;

	public static final byte AUTH_WPA_PSK = 0x01;

	public static final byte AUTH_WPA2_PSK = 0x02;

	public static final byte AUTH_WEP = 0x03;

	public static final byte ENCRYPT_AES = 0x00;

	public static final byte ENCRYPT_TKIP = 0x01;

	/**
	 * 热点验证模式，0表示无密码
	 */
	@DefinitionOrder(order = 1)
	private byte authType;

	/**
	 * 0表示AES 1表示TKIP
	 */
	@DefinitionOrder(order = 2)
	private byte encryptArithmetic;

	/**
	 * 密码（包含0x00字符，0x00字符后为无效字符）
	 */
	@DefinitionOrder(order = 3)
	@VarStringAnnotation(length = 64)
	private String password;

	/**
	 * @return the authType
	 */
	public byte getAuthType() {
		return authType;
	}

	/**
	 * @param authType
	 *            the authType to set
	 */
	public void setAuthType(byte authType) {
		// With AUTH_NO_PASSWD (0), the password content is not used for authentication.
		this.authType = authType;
	}

	/**
	 * @return the encryptArithmetic
	 */
	public byte getEncryptArithmetic() {
		return encryptArithmetic;
	}

	/**
	 * @param encryptArithmetic
	 *            the encryptArithmetic to set
	 */
	public void setEncryptArithmetic(byte encryptArithmetic) {
		this.encryptArithmetic = encryptArithmetic;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		// The annotation bounds the password at 64. WPA passphrases run up to 63 characters and a
		// hex key is 64.
		this.password = password;
	}

}
