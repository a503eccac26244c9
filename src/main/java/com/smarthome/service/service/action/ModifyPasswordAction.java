/*
 * Sends a password change request to the server and stores whichever of two response types comes
 * back. It uses the unauthenticated send path when the request's auth type is 0 and the logged-in
 * path otherwise.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.ModifyPasswordReq;
import com.smarthome.service.net.msg.server.ModifyPasswordRsp;
import com.smarthome.service.net.msg.server.ServerGenRsp;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.ModifyPasswordParam;
import com.smarthome.service.service.result.ModifyPasswordResult;

public class ModifyPasswordAction extends ServiceAction {
    @Override
    public ServiceResult doAction() {
        ServerClient serverClient = getServerClient();
        ModifyPasswordParam param = (ModifyPasswordParam)getServiceParam();
        ModifyPasswordResult result = new ModifyPasswordResult();

        MPlanetMessage rsp = null;
        ModifyPasswordReq req = param.getReq();
        // Auth type 0 selects sendRequestUnLogin; any other value, for example 1, selects
        // sendRequest.
        if (req.getAuthType() == 0) {
        	rsp = serverClient.sendRequestUnLogin(param.getReq());
        } else {
        	rsp = serverClient.sendRequest(param.getReq());
        }
        
        // The dedicated ModifyPasswordRsp is checked before the generic ServerGenRsp. If the reply
        // is neither, including null, the result is returned unset.
        if (rsp instanceof ModifyPasswordRsp) {
            ModifyPasswordRsp getRsp = (ModifyPasswordRsp)rsp;
            result.setRsp(getRsp);
        }else if(rsp instanceof ServerGenRsp){
        	ServerGenRsp getRsp = (ServerGenRsp)rsp;
        	result.setServerGenRsp(getRsp);
        }

        return result;
    }
}
