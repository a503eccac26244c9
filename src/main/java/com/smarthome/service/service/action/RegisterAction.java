/*
 * Sends the phone registration request through sendRequestUnLogin and keeps whichever of two reply
 * types comes back. A PhoneRegistRsp and a ServerGenRsp go into separate result fields; any other
 * reply, including null, sets neither.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.PhoneRegistRsp;
import com.smarthome.service.net.msg.server.ServerGenRsp;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.RegisterParam;
import com.smarthome.service.service.result.RegisterResult;

public class RegisterAction extends ServiceAction {

    @Override
    public ServiceResult doAction() {
    	RegisterParam param = (RegisterParam) getServiceParam();
    	ServerClient serverClient = getServerClient();
    	MPlanetMessage rsp = serverClient.sendRequestUnLogin(
    	        param.getPhoneRegisterReq());
    	RegisterResult result = new RegisterResult();
        if (rsp instanceof PhoneRegistRsp) {
            result.setPhoneRegisterRsp((PhoneRegistRsp) rsp);
        }
        else if(rsp instanceof ServerGenRsp){
            result.setServerGenRsp((ServerGenRsp)rsp);
        }
    	return result;
    }
}
