/*
 * Fetches user info over HTTP from the configured data API address, using the server client's
 * session, and stores the parsed UserInfoData on the result. The body must carry a numeric code of
 * 0 and a data member. Otherwise, or on any exception, an empty UserInfoData is stored. No
 * request, or a reply that is not an HttpResponseMessage, leaves user info unset.
 */
package com.smarthome.service.service.action;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.HttpResponseMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.data.UserInfoData;
import com.smarthome.service.service.param.QueryUserInfoParam;
import com.smarthome.service.service.result.QueryUserInfoResult;

public class QueryUserInfoAction extends ServiceAction {
    @Override
    public ServiceResult doAction() {
        ServerClient serverClient = getServerClient();
        QueryUserInfoParam param = (QueryUserInfoParam) getServiceParam();
        param.setSession(serverClient.getSessionID());

        QueryUserInfoResult result = new QueryUserInfoResult();

        MPlanetMessage rsp = null;
        // Skipping the send when there is no request keeps rsp null, which the check below treats
        // as no usable reply.
        if(param.getReq() != null){
            rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDataapi_url(),param.getReq());
        }

        if (rsp != null && rsp instanceof HttpResponseMessage) {
            HttpResponseMessage getRsp = (HttpResponseMessage) rsp;

            UserInfoData userInfoData = new UserInfoData();

            try {
                Gson gson = new Gson();

                JsonObject jsonObject = gson.fromJson(getRsp.getResponseContent(), JsonObject.class);
                // The match is on JSON text: a numeric 0 gives "0", while a quoted "0" does not
                // match.
                if(jsonObject.has("code") && jsonObject.get("code").toString().equals("0")){
                    if (jsonObject.has("data")) {
                        // The data element is turned back into a JSON string and then parsed again
                        // into UserInfoData.
                        userInfoData = gson.fromJson(jsonObject.get("data").toString(), UserInfoData.class);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            result.setUserInfoData(userInfoData);
        }

        return result;
    }
}
