/*
 * Base for server messages: it holds the header fields that every subclass shares and renders any
 * subclass as text by reflection. toString walks the class chain from the runtime class up to, but
 * not including, MPlanetMessage, and appends each field it finds as name:value.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.ReflectExtUtil;

import java.lang.reflect.Field;

public class ServerMessage extends MPlanetMessage {
    public static final int ENCRYPT_NONE = 0;
    public static final int ENCRYPT_AES = 1;
    
    @DefinitionOrder(order = 1)
    private long msgId;

    @DefinitionOrder(order = 2)
    private long sessionId;

    @DefinitionOrder(order = 3)
    private long reqSequenceNum;

    @DefinitionOrder(order = 4)
    private long msgLength = 0L;

    /**
     * ENCRYPT_AES is an int compile-time constant that fits in a byte, so it narrows here without
     * a cast. Callers of setEncryption must still cast either constant to byte.
     */
    @DefinitionOrder(order = 5)
    private byte encryption = ENCRYPT_AES;
    
    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getReqSequenceNum() {
        return reqSequenceNum;
    }

    public void setReqSequenceNum(long reqSequenceNum) {
        this.reqSequenceNum = reqSequenceNum;
    }

    public long getMsgLength() {
        return msgLength;
    }

    public void setMsgLength(long msgLength) {
        this.msgLength = msgLength;
    }

    public byte getEncryption() {
        return encryption;
    }

    public void setEncryption(byte encryption) {
        this.encryption = encryption;
    }
    
    public String toString(){
    	StringBuffer buf = new StringBuffer();

    	Class<?> msgClass = this.getClass();
    	// The output has the form "pkg.Cls: [a:1, b:2, ]", keeping a trailing comma and space
    	// before the bracket.
    	buf.append(msgClass.getName() + ": [");
    	recursivePrintElements(msgClass, buf);
        
        buf.append("]");
        
        return buf.toString();
    }
    
    // Prints superclass fields first, stopping at MPlanetMessage
    private void recursivePrintElements(Class<?> msgClass,StringBuffer buf){
    	Class<?> fatherClass = msgClass.getSuperclass();
    	// For ServerLiveTelecastReq the recursion climbs to ServerMessage, whose superclass is
    	// MPlanetMessage. It then prints ServerMessage, then ServerRequestMessage, then the
    	// class's own fields.
    	if(!fatherClass.equals(MPlanetMessage.class)){
    	    	
    	    	recursivePrintElements(fatherClass,buf);
    	}
    	
        for(Field field : ReflectExtUtil.getDeclaredSortedFileds(msgClass)){
        	// setAccessible is needed because the fields are private. A field whose read throws is
        	// reported to stderr and left out of the text.
        	field.setAccessible(true);
        	try{
	        	buf.append(field.getName() + ":" + field.get(this) + ", ");
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }
    }
}
