/*
 * Sends the recording-duration request held by the parameter to the terminal through the service
 * and returns the terminal's general response inside a result.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.P2PTermGenRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.ModifyRecordDurationParam;
import com.smarthome.service.service.result.ModifyRecordDurationResult;

public class ModifyRecordDurationAction extends ServiceAction {
    @Override
    public ServiceResult doAction() {
        Service service = Service.getInstance();
        ModifyRecordDurationParam param = (ModifyRecordDurationParam)getServiceParam();
        ModifyRecordDurationResult result = new ModifyRecordDurationResult();

        MPlanetMessage rsp = service.sendReqToTerminal(param.getReq());
        // Replies that are not a P2PTermGenRsp, null included, are dropped, so the result may come
        // back with no response attached.
        if (rsp instanceof P2PTermGenRsp) {
            P2PTermGenRsp getRsp = (P2PTermGenRsp)rsp;
            result.setTermGenRsp(getRsp);
        }

        return result;
    }
}
