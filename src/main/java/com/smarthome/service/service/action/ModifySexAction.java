/*
 * Asks the server to change the user's sex. When the result is 0, it writes the new value into the
 * local user data and saves it to cache. Unlike the nickname change, no update event is emitted.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.ServerGenRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.ModifySexParam;
import com.smarthome.service.service.result.ModifySexResult;

public class ModifySexAction extends ServiceAction {
    @Override
    public ServiceResult doAction() {
        ServerClient serverClient = getServerClient();
        ModifySexResult result = new ModifySexResult();
        ModifySexParam param = (ModifySexParam)getServiceParam();


        MPlanetMessage rsp = serverClient.sendRequest(param.getReq());
        if (rsp instanceof ServerGenRsp) {
            ServerGenRsp getRsp = (ServerGenRsp)rsp;
            result.setServerGenRsp(getRsp);
        }

        // This check sits outside the instanceof block, so a missing or unexpected reply leaves
        // the decision to the result's initial getResult value.
        if (result.getResult() == 0) {
            //修改成功
            Service service = Service.getInstance();
            service.getUserData().setSex(param.getSex());
            service.getUserDataManager().saveToCache();
        }

        return result;
    }
}
