/*
 * Carries a server-to-phone live telecast request as a ServerRequestMessage. It holds an operation
 * byte, the requester's phone, nick and uid strings, and an audio choice. DefinitionOrder ranks
 * the five fields 1 to 5, and VarStringAnnotation gives each of the three strings a fixed length.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

public class ServerLiveTelecastReq extends ServerRequestMessage {
    /**
     * Values for audioOption. A new object's byte field starts at zero, so an unset audioOption
     * reads as WITH_AUDIO.
     */
    public static final byte WITH_AUDIO = 0;
    public static final byte WITHOUT_AUDIO = 1;
    
    /**
     * Values for oper; an unset oper is 0 and so reads as OPER_START_LIVE_TELECAST.
     */
    public static final byte OPER_START_LIVE_TELECAST = 0;
    public static final byte OPER_REJECT_LIVE_TELECAST = 1;
    
    @DefinitionOrder(order = 1 )
    private byte oper;
    
    @DefinitionOrder(order = 2 )
    @VarStringAnnotation( length = 12 )
    private String phone;
    
    @DefinitionOrder(order = 3 )
    @VarStringAnnotation( length = 41 )
    private String nick;
    
    @DefinitionOrder(order = 4 )
    @VarStringAnnotation( length = 21 )
    private String uid;
    
    @DefinitionOrder(order = 5 )
    private byte audioOption;
    
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public String getNick() {
        return nick;
    }
    public void setNick(String nick) {
        this.nick = nick;
    }
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public byte getAudioOption() {
        return audioOption;
    }
    public void setAudioOption(byte audioOption) {
        this.audioOption = audioOption;
    }
    public void setOper(byte oper) {
        this.oper = oper;
    }
    public byte getOper() {
        return oper;
    }
}
