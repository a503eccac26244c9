/*
 * Fetches a terminal's history data over HTTP from the data API address in the service
 * configuration, using the server client's current session, and stores the parsed TermHistoryData
 * on the result. The reply body must be a JSON object with a numeric code of 0 and a data member.
 * Otherwise, or on any exception, the result gets an empty TermHistoryData. When there is no
 * request, or the reply is not an HttpResponseMessage, no history data is set.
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
import com.smarthome.service.service.data.TermHistoryData;
import com.smarthome.service.service.param.QueryTermHistoryDataParam;
import com.smarthome.service.service.result.QueryTermHistoryDataResult;
import com.smarthome.service.util.Logger;

public class QueryTermHistoryDataAction extends ServiceAction {
    private static final String TAG = "QueryTermHistoryDataAction";
    @Override
    public ServiceResult doAction() {
        ServerClient serverClient = getServerClient();
        QueryTermHistoryDataParam param  = (QueryTermHistoryDataParam) getServiceParam();
        // The session ID is stored on the parameter before its request is read at the send step
        // below.
        param.setSession(serverClient.getSessionID());

        QueryTermHistoryDataResult result = new QueryTermHistoryDataResult();

        MPlanetMessage rsp = null;
        if (param.getReq() != null) {
            rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDataapi_url(), param.getReq());
        }
        if (rsp != null && rsp instanceof HttpResponseMessage){
            HttpResponseMessage getRsp = (HttpResponseMessage) rsp;

            TermHistoryData termHistoryData = new TermHistoryData();
            try {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(getRsp.getResponseContent(), JsonObject.class);

                Logger.verbose("获取设备历史数据" + jsonObject.toString());

                // JsonElement.toString returns JSON text, so a numeric code 0 gives "0" and
                // matches, while a string code "0" gives the quoted text and does not match.
                if (jsonObject.has("code") && jsonObject.get("code").toString().equals("0")){
                    if (jsonObject.has("data")) {
                        termHistoryData = gson.fromJson(jsonObject.get("data"), TermHistoryData.class);
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a malformed body, leaves termHistoryData as the empty
                // instance created above, and that instance is still stored.
                e.printStackTrace();
                Logger.verbose("rsp Exception");
            }
            result.setHistoryData(termHistoryData);
        } else {
            Logger.verbose("null == rsp");
        }
        return result;
    }
}
