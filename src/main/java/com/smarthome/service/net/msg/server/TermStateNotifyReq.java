/*
 * Server request reporting a terminal's state: the terminal name, a long type and a state byte,
 * ranked 1 to 3 by DefinitionOrder. The name carries a VarStringAnnotation length of 21.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

public class TermStateNotifyReq extends ServerRequestMessage {
    @DefinitionOrder( order = 1 ) 
    @VarStringAnnotation( length = 21 ) 
    private String termName;
    
    /**
     * type is a long while state is a byte; both read as 0 until set.
     */
    @DefinitionOrder( order = 2 ) 
    private long type;
    
    @DefinitionOrder( order = 3 ) 
    private byte state;

    public String getTermName() {
        return termName;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }
}
