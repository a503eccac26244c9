/*
 * Sends the parameter's request to the server and, when the reply is a QueryTermTypeRsp, copies
 * its result code and type onto the result.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.QueryTermTypeRsp;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.QueryTermTypeParam;
import com.smarthome.service.service.result.QueryTermTypeResult;

public class QueryTermTypeAction extends ServiceAction {

    @Override
    public ServiceResult doAction() {
        ServerClient serverClient = getServerClient();
        QueryTermTypeResult result = new QueryTermTypeResult();
        QueryTermTypeParam param = (QueryTermTypeParam) getServiceParam();
        MPlanetMessage rsp = serverClient.sendRequest(param.getReq());

        // A null reply or one of another type returns the result with its result code and type as
        // QueryTermTypeResult first set them.
        if (rsp instanceof QueryTermTypeRsp){
            QueryTermTypeRsp getRsp = (QueryTermTypeRsp) rsp;
            result.setResultCode(getRsp.getResultCode());
            result.setType(getRsp.getType());
        }

        return result;
    }
}
