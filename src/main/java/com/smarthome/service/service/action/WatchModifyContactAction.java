/*
 * Makes one JSON call carrying the contact change to the configured device API URL, at the param's
 * path followed by the device id. The reply's result code is stored in a GeneralHttpResult and
 * returned.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.WatchModifyContactParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class WatchModifyContactAction extends ServiceAction {
    
    public WatchModifyContactAction() {
        super();
    }
    
    @Override
    public ServiceResult doAction() {
        ServerClient serverClient = this.getServerClient();
        // The cast throws ClassCastException unless the param is a WatchModifyContactParam.
        WatchModifyContactParam serviceParam = (WatchModifyContactParam)this.getServiceParam(); 
        
        GeneralHttpResult serviceResult = new GeneralHttpResult();
        
        // Byte 0 matches the other modify actions; the base URL is read through
        // Service.getInstance() on each call.
        MPlanetMessage msg = serverClient.sendHttpMessage4json(
                Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(),
                serviceParam.getPath()+serviceParam.getDeviceId(), serviceParam.getReq(), serviceParam.getInterfaceName(), 
                (byte) 0, serviceParam.getVersion());
        
        // Only the result code is kept; no contact data is parsed.
        serviceResult.setResultCode(msg);

        return serviceResult;
    }

}
