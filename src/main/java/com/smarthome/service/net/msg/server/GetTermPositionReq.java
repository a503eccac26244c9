/*
 * Server request naming one device by the string devName, marked DefinitionOrder 1 with
 * VarStringAnnotation length 21. It holds no other data.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

/**
 *
 * @业务名称: get terminal position
 */
public class GetTermPositionReq extends ServerRequestMessage {

    @DefinitionOrder(order = 1)
    @VarStringAnnotation(length = 21)
    private String devName;

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevName() {
        return devName;
    }
}
