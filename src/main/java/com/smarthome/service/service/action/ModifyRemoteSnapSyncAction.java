/*
 * Sends the remote snapshot-sync request carried by the parameter to the terminal and returns the
 * terminal's general response inside a new result object.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.P2PTermGenRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.ModifyRemoteSnapSyncParam;
import com.smarthome.service.service.result.ModifyRemoteSnapSyncResult;

public class ModifyRemoteSnapSyncAction extends ServiceAction {
    @Override
    public ServiceResult doAction() {
        Service service = Service.getInstance();
        ModifyRemoteSnapSyncParam param = (ModifyRemoteSnapSyncParam)getServiceParam();
        ModifyRemoteSnapSyncResult result = new ModifyRemoteSnapSyncResult();

        MPlanetMessage rsp = service.sendReqToTerminal(param.getReq());
        // Replies of other types, and null, are not recorded, so the result then reflects only its
        // initial state and nothing else is updated.
        if (rsp instanceof P2PTermGenRsp) {
            P2PTermGenRsp getRsp = (P2PTermGenRsp)rsp;
            result.setTermGenRsp(getRsp);
        }

        return result;
    }
}
