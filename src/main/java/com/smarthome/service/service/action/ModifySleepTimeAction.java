/*
 * Forwards the caller's sleep-time request to the terminal through the service and wraps the
 * terminal's general response in the returned result.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.P2PTermGenRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.ModifySleepTimeParam;
import com.smarthome.service.service.result.ModifySleepTimeResult;

public class ModifySleepTimeAction extends ServiceAction {
    @Override
    public ServiceResult doAction() {
        Service service = Service.getInstance();
        ModifySleepTimeParam param = (ModifySleepTimeParam)getServiceParam();
        ModifySleepTimeResult result = new ModifySleepTimeResult();

        MPlanetMessage rsp = service.sendReqToTerminal(param.getReq());
        // Any other reply type, or null, is ignored and the result goes back unchanged; no local
        // copy of the setting is kept.
        if (rsp instanceof P2PTermGenRsp) {
            P2PTermGenRsp getRsp = (P2PTermGenRsp)rsp;
            result.setTermGenRsp(getRsp);
        }

        return result;
    }
}
