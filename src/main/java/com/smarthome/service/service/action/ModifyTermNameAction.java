/*
 * Sends the terminal name change straight to the terminal rather than the server, and returns its
 * general response wrapped in a result.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.P2PTermGenRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.ModifyTermNameParam;
import com.smarthome.service.service.result.ModifyTermNameResult;

public class ModifyTermNameAction extends ServiceAction {
    @Override
    public ServiceResult doAction() {
        Service service = Service.getInstance();
        ModifyTermNameParam param = (ModifyTermNameParam)getServiceParam();
        ModifyTermNameResult result = new ModifyTermNameResult();

        MPlanetMessage rsp = service.sendReqToTerminal(param.getReq());
        // Null or other reply types leave the result untouched. Unlike the terminal nickname
        // action, this action does not refresh the terminal list.
        if (rsp instanceof P2PTermGenRsp) {
            P2PTermGenRsp getRsp = (P2PTermGenRsp)rsp;
            result.setTermGenRsp(getRsp);
        }

        return result;
    }
}
