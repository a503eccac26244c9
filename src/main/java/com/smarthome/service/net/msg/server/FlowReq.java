/*
 * Server request naming one terminal by a string marked DefinitionOrder 1 with VarStringAnnotation
 * length 21.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

/**
 *
 * @业务名称: flow request
 */
public class FlowReq extends ServerRequestMessage {

    public FlowReq() {
        super();
    }

    @DefinitionOrder(order = 1)
    @VarStringAnnotation(length = 21)
    private String termName;

    /**
     * Returns the termName field, the same value passed to setTermName.
     */
    public String getTermUUID() {
        return termName;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }


}
