/*
 * Forwards the caller's prebuilt night-vision request to the terminal through the service and
 * wraps the terminal's general response in the result.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.P2PTermGenRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.ModifyNightVisionParam;
import com.smarthome.service.service.result.ModifyNightVisionResult;

public class ModifyNightVisionAction extends ServiceAction {
    @Override
    public ServiceResult doAction() {
        Service service = Service.getInstance();
        ModifyNightVisionParam param = (ModifyNightVisionParam)getServiceParam();
        ModifyNightVisionResult result = new ModifyNightVisionResult();

        MPlanetMessage rsp = service.sendReqToTerminal(param.getReq());
        // Only a P2PTermGenRsp is stored; any other reply, including null, returns the result
        // untouched, and no local state changes either way.
        if (rsp instanceof P2PTermGenRsp) {
            P2PTermGenRsp getRsp = (P2PTermGenRsp)rsp;
            result.setTermGenRsp(getRsp);
        }

        return result;
    }
}
