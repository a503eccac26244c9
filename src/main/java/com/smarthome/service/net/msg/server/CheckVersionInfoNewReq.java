/*
 * Server request carrying one int, the user group, which is filled from the current Service user
 * type when the object is built.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.UserType;

/**
 * @业务名称: 系统后台升级信息请求
 */
public class CheckVersionInfoNewReq extends ServerRequestMessage {

    @DefinitionOrder(order = 1)
    private int userGroup;

    {
        // Runs for every new instance, so Service.getInstance() must be usable by then.
        // setUserGroup can override the value afterwards.
        userGroup = UserType.toInt(Service.getInstance().getUserType());
    }

    public void setUserGroup(int userGroup) {
        this.userGroup = userGroup;
    }

    public int getUserGroup() {
        return userGroup;
    }
}
