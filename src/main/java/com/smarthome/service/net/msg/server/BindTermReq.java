/*
 * Server request that asks to bind a terminal or to cancel its binding. It carries the terminal
 * name and a one-byte operation type.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

/**
 *
 * @业务名称: bind terminal request
 */
public class BindTermReq extends ServerRequestMessage {

    /**
     * operation
     */
    public static final byte OPER_REQUEST_BIND = 0x00;

    public static final byte OPER_CANCEL_BIND = 0x01;

    public BindTermReq() {
        super();
    }

    /**
     * Runs the no-argument constructor first, then stores the name and an operation byte such as
     * OPER_REQUEST_BIND (0x00) or OPER_CANCEL_BIND (0x01).
     */
    public BindTermReq(String termName, byte type) {
        this();
        this.termName = termName;
        this.type = type;
    }

    @DefinitionOrder(order = 1)
    @VarStringAnnotation(length = 21)
    private String termName;

    @DefinitionOrder(order = 2)
    private byte type;

    public String getTermName() {
        return termName;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

}
