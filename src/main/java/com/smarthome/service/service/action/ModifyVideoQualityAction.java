/*
 * Forwards the video-quality request prepared by the caller to the terminal through the service
 * and wraps the terminal's general response in the result.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.P2PTermGenRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.ModifyVideoQualityParam;
import com.smarthome.service.service.result.ModifyVideoQualityResult;

public class ModifyVideoQualityAction extends ServiceAction {
    @Override
    public ServiceResult doAction() {
        Service service = Service.getInstance();
        ModifyVideoQualityParam param = (ModifyVideoQualityParam)getServiceParam();
        ModifyVideoQualityResult result = new ModifyVideoQualityResult();

        MPlanetMessage rsp = service.sendReqToTerminal(param.getReq());
        // Other reply types and null are ignored, leaving the result as constructed; the chosen
        // quality is not stored locally.
        if (rsp instanceof P2PTermGenRsp) {
            P2PTermGenRsp getRsp = (P2PTermGenRsp)rsp;
            result.setTermGenRsp(getRsp);
        }

        return result;
    }
}
