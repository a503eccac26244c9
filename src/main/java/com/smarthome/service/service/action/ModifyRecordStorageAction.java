/*
 * Forwards the record-storage percentage request built by the caller to the terminal through the
 * service and returns its general response wrapped in a result.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.P2PTermGenRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.ModifyRecordStoragePercentParam;
import com.smarthome.service.service.result.ModifyRecordStoragePercentResult;

public class ModifyRecordStorageAction extends ServiceAction {
    @Override
    public ServiceResult doAction() {
        Service service = Service.getInstance();
        ModifyRecordStoragePercentParam param = (ModifyRecordStoragePercentParam) getServiceParam();
        ModifyRecordStoragePercentResult result = new ModifyRecordStoragePercentResult();

        MPlanetMessage rsp = service.sendReqToTerminal(param.getReq());
        // When the reply is missing or of another type, the result is returned as created, and no
        // local state is touched in either case.
        if (rsp instanceof P2PTermGenRsp) {
            P2PTermGenRsp getRsp = (P2PTermGenRsp)rsp;
            result.setTermGenRsp(getRsp);
        }

        return result;
    }
}
