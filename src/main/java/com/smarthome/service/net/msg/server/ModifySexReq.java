/*
 * Request to change the user's sex, sent as a single byte field ranked 1.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;

//修改用户性别请求
public class ModifySexReq extends ServerRequestMessage{

    @DefinitionOrder(order = 1)
    private byte sex;
    
    public ModifySexReq()
    {
    }

    public void setSex(byte sex) {
        this.sex = sex;
    }

    public byte getSex() {
        return sex;
    }
}
