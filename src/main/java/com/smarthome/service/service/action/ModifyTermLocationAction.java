/*
 * Sends a terminal-location change to the server, copies the numeric result code from its general
 * response, and then refreshes the terminal list.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.ModifyTermLocationParam;
import com.smarthome.service.service.result.ModifyTermLocationResult;

public class ModifyTermLocationAction extends ServiceAction {
    @Override
    public ServiceResult doAction() {
        ServerClient serverClient = getServerClient();
        ModifyTermLocationResult result = new ModifyTermLocationResult();
        ModifyTermLocationParam param = (ModifyTermLocationParam)getServiceParam();

        MPlanetMessage rsp = serverClient.sendRequest(param.getReq());
        // Only the code is kept, not the response object; other reply types, or null, leave the
        // code as constructed.
        if (rsp instanceof com.smarthome.service.net.msg.server.ServerGenRsp) {
            com.smarthome.service.net.msg.server.ServerGenRsp getRsp = (com.smarthome.service.net.msg.server.ServerGenRsp)rsp;
            result.setResultCode(getRsp.getResult());
        }

        // The refresh runs whether or not the change succeeded or any reply arrived.
        Service service = Service.getInstance();
        service.refreshTermList();

        return result;
    }
}
