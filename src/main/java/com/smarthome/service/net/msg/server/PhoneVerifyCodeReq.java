/*
 * Asks for a registration verification code for a phone number, and also sends the user type as an
 * int ranked 2. userType is computed when the object is built, from the Service singleton's
 * current user type through UserType.toInt. It therefore holds the value from construction time,
 * not from send time.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.NewFieldAnnotation;
import com.smarthome.service.net.util.VarStringAnnotation;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.UserType;

//获取手机注册验证码请求
public class PhoneVerifyCodeReq extends ServerRequestMessage
{
    @DefinitionOrder(order=1)
    @VarStringAnnotation(length=12)
    private String phone;
    @DefinitionOrder(order = 2)
    @NewFieldAnnotation
    private int userType = UserType.toInt(Service.getInstance().getUserType());

    public PhoneVerifyCodeReq()
    {
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }
    
}
