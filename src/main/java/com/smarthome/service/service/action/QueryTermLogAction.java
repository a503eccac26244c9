/*
 * Fetches a terminal's log entries over HTTP from the configured data API address, using the
 * current session, and returns them sorted. The reply's data member is read as a list of TermLog
 * and reordered by CollectionUtils.sortListByTermLog. An empty list is set when the code is not
 * numeric 0, data is absent, or parsing throws. A null reply or one that is not an
 * HttpResponseMessage leaves the log list unset.
 */
package com.smarthome.service.service.action;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.HttpResponseMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.TermLog;
import com.smarthome.service.service.param.QueryTermLogParam;
import com.smarthome.service.service.result.QueryTermLogResult;
import com.smarthome.service.util.CollectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QueryTermLogAction extends ServiceAction {

    private final static String URL = "http://203.0.113.10/api/data";

    @Override
    public ServiceResult doAction() {
        ServerClient serverClient = getServerClient();
        QueryTermLogParam param = (QueryTermLogParam) getServiceParam();
        param.setSession(serverClient.getSessionID());
        QueryTermLogResult result = new QueryTermLogResult();

        MPlanetMessage rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDataapi_url(), param.getReq());

        if (rsp instanceof HttpResponseMessage) {
            HttpResponseMessage getRsp = (HttpResponseMessage) rsp;
            List<TermLog> termLog = new ArrayList<>();
            try {
                // The anonymous TypeToken keeps the generic element type, so Gson builds TermLog
                // objects for the entries instead of generic maps.
                Type type = new TypeToken<List<TermLog>>() {
                }.getType();
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(getRsp.getResponseContent(), JsonObject.class);
                // Only a numeric 0 matches, because toString yields JSON text: 0 gives "0", but
                // the string "0" gives a quoted value.
                if (jsonObject.has("code") && jsonObject.get("code").toString().equals("0")) {
                    if (jsonObject.has("data")) {
                        termLog = gson.fromJson(jsonObject.get("data"), type);
                        // The helper's returned list replaces the parsed one; the empty fallback
                        // list is never passed through it.
                        termLog = CollectionUtils.sortListByTermLog(termLog);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            result.setTermLog(termLog);
        }

        return result;
    }
}
