/*
 * Sends the parameter's request to the server and, when the reply is a QueryTermConfigurationRsp
 * and the parameter's TermInfo is a GasAlarmWiFi or GasAlarmGSM, parses the reply's JSON content
 * into a GasAlarmConfiguration that is stored on the result. Any other reply type or terminal
 * class returns a result with no configuration set.
 */
package com.smarthome.service.service.action;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.QueryTermConfigurationRsp;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.device.Configuration;
import com.smarthome.service.service.device.GasAlarmConfiguration;
import com.smarthome.service.service.device.GasAlarmGSM;
import com.smarthome.service.service.device.GasAlarmWiFi;
import com.smarthome.service.service.param.QueryTermConfigurationParam;
import com.smarthome.service.service.result.QueryTermConfigurationResult;

import java.lang.reflect.Type;

public class QueryTermConfigurationAction extends ServiceAction {

    @Override
    public ServiceResult doAction() {
        ServerClient serverClient = getServerClient();
        QueryTermConfigurationParam param = (QueryTermConfigurationParam) getServiceParam();
        QueryTermConfigurationResult result = new QueryTermConfigurationResult();

        MPlanetMessage rsp = serverClient.sendRequest(param.getReq());
        if (rsp instanceof QueryTermConfigurationRsp) {
            QueryTermConfigurationRsp getRsp = (QueryTermConfigurationRsp) rsp;
            TermInfo termInfo = param.getTermInfo();
            Configuration configuration = null;
            // Only these two terminal classes select a configuration class; for every other
            // TermInfo, including null, configuration stays null and the parse step below is
            // skipped.
            if (termInfo instanceof GasAlarmWiFi || termInfo instanceof GasAlarmGSM) {
                configuration = new GasAlarmConfiguration();
            }

            if (configuration != null) {
                try {
                    Type type = new TypeToken<GasAlarmConfiguration>() {
                    }.getType();
                    Gson gson = new Gson();

                    getRsp.getJsonContent();

                    // If Gson throws a JsonSyntaxException, the empty GasAlarmConfiguration
                    // created above is kept, so the result still gets an object with default
                    // fields.
                    configuration = gson.fromJson(getRsp.getJsonContent(), type);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Set only inside this branch, so when no class matched, the result's
                // configuration is never touched.
                result.setConfiguration(configuration);
            }
        }

        return result;
    }
}
