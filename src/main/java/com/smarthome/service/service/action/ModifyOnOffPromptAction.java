/*
 * Passes the on/off prompt request carried by the parameter straight to the terminal and returns
 * its general response wrapped in a result object.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.P2PTermGenRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.ModifyOnOffPromptParam;
import com.smarthome.service.service.result.ModifyOnOffPromptResult;

public class ModifyOnOffPromptAction extends ServiceAction {
    @Override
    public ServiceResult doAction() {
        Service service = Service.getInstance();
        ModifyOnOffPromptParam param = (ModifyOnOffPromptParam)getServiceParam();
        ModifyOnOffPromptResult result = new ModifyOnOffPromptResult();

        MPlanetMessage rsp = service.sendReqToTerminal(param.getReq());
        // A reply of any other type, or null, is ignored and the result stays as constructed; this
        // action keeps no local copy of the setting.
        if (rsp instanceof P2PTermGenRsp) {
            P2PTermGenRsp getRsp = (P2PTermGenRsp)rsp;
            result.setTermGenRsp(getRsp);
        }

        return result;
    }
}
