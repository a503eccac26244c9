/*
 * Phone registration request carrying the phone, password, nickname, verification code and user
 * group as fields ranked 1 to 5. The four-argument constructor fills the four strings and leaves
 * userGroup at its default of 1.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

//手机注册请求
public class PhoneRegistReq extends ServerRequestMessage {

    @DefinitionOrder(order = 1)
    @VarStringAnnotation(length = 12)
    private String phone;
    /**
     * The password is sized 13, the same size as the password fields in ModifyPasswordReq.
     */
    @DefinitionOrder(order = 2)
    @VarStringAnnotation(length = 13)
    private String passwd;
    /**
     * At 41, the nickname has the largest string size in this request.
     */
    @DefinitionOrder(order = 3)
    @VarStringAnnotation(length = 41)
    private String nick;
    /**
     * Sized 7, the same size as the verification code in ModifyPasswordReq.
     */
    @DefinitionOrder(order = 4)
    @VarStringAnnotation(length = 7)
    private String verifyCode;
    
    @DefinitionOrder(order = 5)
    //1表示普通用户, 3表示专业用户, 其他值无效, 默认为1
    private int userGroup = 1;
    
    public PhoneRegistReq() {

    }

    public PhoneRegistReq(String phone, String passwd, String nick, String verifyCode) {
        this.phone = phone;
        this.passwd = passwd;
        this.nick = nick;
        this.verifyCode = verifyCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

	public int getUserGroup() {
		return userGroup;
	}

	public void setUserGroup(int userGroup) {
		this.userGroup = 1;
	}
}
