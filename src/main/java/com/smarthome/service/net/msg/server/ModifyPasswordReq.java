/*
 * Carries a password change request as five ranked fields: the auth type, the user name, the
 * verification code, the old password and the new password. Callers set authType to
 * AUTH_BY_VERIFY_CODE or AUTH_BY_OLD_PASSWORD and fill the matching credential. The two-string
 * constructor sets only the old and new passwords and leaves authType at 0, which equals
 * AUTH_BY_VERIFY_CODE.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

//修改密码请求消息（密码长度不超过12个字节）
public class ModifyPasswordReq extends ServerRequestMessage
{
    public static final byte AUTH_BY_VERIFY_CODE = 0;
    public static final byte AUTH_BY_OLD_PASSWORD = 1;
    @DefinitionOrder(order=1)
    private byte authType;
    /**
     * The user name is sized 12, the same size as the phone field in the registration request.
     */
    @DefinitionOrder(order=2)
    @VarStringAnnotation(length=12)
    private String userName;
    @DefinitionOrder(order=3)
    @VarStringAnnotation(length=7)
    private String verifyCode;
    /**
     * The old and new passwords both use a string size of 13.
     */
    @DefinitionOrder(order = 4)
    @VarStringAnnotation(length=13)
    private String oldPswd;
    @DefinitionOrder(order = 5)
    @VarStringAnnotation(length=13)
    private String newPswd;

    public ModifyPasswordReq()
    {
    }

    public ModifyPasswordReq(String oldPswd, String newPswd)
    {
        this.oldPswd = oldPswd;
        this.newPswd = newPswd;
    }
    
    public String getOldPswd()
    {
        return oldPswd;
    }

    public void setOldPswd(String oldPswd)
    {
        this.oldPswd = oldPswd;
    }

    public String getNewPswd()
    {
        return newPswd;
    }

    public void setNewPswd(String newPswd)
    {
        this.newPswd = newPswd;
    }

    public void setAuthType(byte authType) {
        this.authType = authType;
    }

    public byte getAuthType() {
        return authType;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getUserName()
    {
        return userName;
    }
}
