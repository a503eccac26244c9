/*
 * Queries a device's rail records from the configured device API and returns them as a list of
 * WatchRailData inside a GeneralHttpResult. It follows the same steps as the location query and
 * differs only in element type.
 */
package com.smarthome.service.service.action;

import com.google.gson.reflect.TypeToken;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.data.WatchRailData;
import com.smarthome.service.service.param.WatchQueryRailParam;
import com.smarthome.service.service.result.GeneralHttpResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WatchQueryRailAction extends ServiceAction {
    @Override
    public ServiceResult doAction() {

        ServerClient client = getServerClient();

        WatchQueryRailParam param = (WatchQueryRailParam) getServiceParam();

        GeneralHttpResult res = new GeneralHttpResult();

        // The device id is concatenated straight onto getPath(), so the path must end exactly
        // where the id belongs.
        MPlanetMessage msg = client.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(), param.getPath() + param.getDeviceId(), param.getReq(), param.getInterfaceName(), (byte) 1, param.getVersion());

        // The TypeToken captures ArrayList<WatchRailData>, so the parsed list holds WatchRailData
        // objects rather than generic maps.
        Type listtype = new TypeToken<ArrayList<WatchRailData>>() {
        }.getType();
        List<WatchRailData> resultobj = new ArrayList<WatchRailData>();
        res.setDataList(msg, listtype, resultobj);

        return res;

    }
}
