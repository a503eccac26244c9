/*
 * Posts the parameter's request as JSON to the address in HttpHeaderUtil's DiNa_URL and maps the
 * whole reply body onto a RegisterDiNaResult. The result object itself comes from Gson, so this
 * method returns null when there is no request, no reply arrives, or parsing fails.
 */
package com.smarthome.service.service.action;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.HttpResponseMessage;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.RegisterDiNaParam;
import com.smarthome.service.service.result.RegisterDiNaResult;
import com.smarthome.service.util.Logger;

import java.lang.reflect.Type;

public class RegisterDiNaH5Action extends ServiceAction {

    @Override
    public ServiceResult doAction() {
        ServerClient serverClient = getServerClient();
        RegisterDiNaParam param = (RegisterDiNaParam) getServiceParam();

        MPlanetMessage rsp = null;
        RegisterDiNaResult result  = null;
        if(param.getReq() != null){
            rsp = serverClient.sendHttpMessage4json(HttpHeaderUtil.getInstance().DiNa_URL, param.getReq());
        }

        if (rsp != null) {
            try {
                // The cast sits inside the try, so a reply that is not an HttpResponseMessage
                // throws ClassCastException, which is caught, and the method returns null.
                HttpResponseMessage getRsp = (HttpResponseMessage) rsp;
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(getRsp.getResponseContent(), JsonObject.class);

                Logger.verbose(jsonObject.toString());

                Type type = new TypeToken<RegisterDiNaResult>() {}.getType();
                // The TypeToken has no generic parameters, so it resolves to the plain
                // RegisterDiNaResult class.
                result = gson.fromJson(jsonObject, type);

                Logger.verbose(result.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Logger.verbose("rsp == null");
        }

        return result;
    }
}
