/*
 * Server request asking to wake one terminal, carrying the terminal name and a type byte. Each new
 * instance starts with type 1, so setType is needed only for another value.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

public class WakeTermReq extends ServerRequestMessage {
    /**
     * Name of the terminal to be woken 
     */
    @DefinitionOrder( order = 1 )
    @VarStringAnnotation( length = 21 )
    private String termName;
    
    /**
     * Wake-up type, defaults to 1
     */
    @DefinitionOrder( order = 2 )
    private byte type = 1;
    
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
