/*
 * Picks the transport for a server request from its exact runtime class: three request classes map
 * to TCP and every other class maps to UDP.
 */
package com.smarthome.service.net.util;

import com.smarthome.service.net.msg.server.BindListReq;
import com.smarthome.service.net.msg.server.ModifyHeadPortraitReq;
import com.smarthome.service.net.msg.server.PhoneRegistReq;
import com.smarthome.service.net.msg.server.ServerRequestMessage;

public enum ServerMsgType {
    TCP, UDP;

    public static ServerMsgType getType(ServerRequestMessage serverReqMsg) {

        ServerMsgType serverMsgType = UDP;
        Class<? extends ServerRequestMessage> classType = serverReqMsg.getClass();

        // Compared with ==, so subclasses of these three classes get UDP.
        if ((classType == PhoneRegistReq.class) || (classType == ModifyHeadPortraitReq.class)
        		|| (classType == BindListReq.class)) {
            serverMsgType = TCP;
        }

        return serverMsgType;
    }

}
