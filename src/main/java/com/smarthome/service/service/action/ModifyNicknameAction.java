/*
 * Asks the server to change the user's nickname. On success it mirrors the new name into the
 * locally held user data, persists that data to cache and emits a TEXT user-data update event so
 * listeners see the change.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.ServerGenRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.event.UserDataUpdateEvent;
import com.smarthome.service.service.param.ModifyNicknameParam;
import com.smarthome.service.service.result.ModifyNicknameResult;

public class ModifyNicknameAction extends ServiceAction {
    @Override
    public ServiceResult doAction() {
        ServerClient serverClient = getServerClient();
        ModifyNicknameResult result = new ModifyNicknameResult();
        ModifyNicknameParam param = (ModifyNicknameParam)getServiceParam();

        MPlanetMessage rsp = serverClient.sendRequest(param.getReq());
        if (rsp instanceof ServerGenRsp) {
            ServerGenRsp getRsp = (ServerGenRsp)rsp;
            result.setServerGenRsp(getRsp);
        }

        // This check sits outside the instanceof block. When no ServerGenRsp was stored, the
        // outcome depends on what getResult returns for an untouched result.
        if (result.getResult() == 0) {
            //通过了
            Service service = Service.getInstance();
            service.getUserData().setNickname(param.getNickName());
            // The cache is saved after setNickname, so the persisted copy holds the new name.
            service.getUserDataManager().saveToCache();

            //发送用户信息更新事件
            UserDataUpdateEvent updateEvent = new UserDataUpdateEvent();
            updateEvent.setDataType(UserDataUpdateEvent.DataType.TEXT);
            updateEvent.setUserData(service.getUserData());
            service.emitServiceEvent(updateEvent);
        }

        return result;
    }
}
