/*
 * Wraps a bind-term request whose type byte is set through this param. A terminal name and a name
 * type are kept only on the param, and the name type defaults to MPLANET.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.BindTermReq;
import com.smarthome.service.service.ServiceParam;

public class BindTermParam extends ServiceParam {
	public static final byte OPER_REQUEST_BIND = 0x00;
	public static final byte OPER_CANCEL_BIND = 0x01;
	
	/**
	 * The type accessors read and write this object directly, so the param keeps no copy of the
	 * type.
	 */
	private BindTermReq bindTermReq = new BindTermReq();
	private String termName = null;
	private TermNameType termNameType = TermNameType.MPLANET;
	
	public BindTermReq getBindTermReq() {
		return bindTermReq;
	}
	
	public void setTermName(String termName) {
		this.termName = termName;
	}

	public String getTermName() {
		return termName;
	}
	

	public void setType(byte type) {
		bindTermReq.setType(type);
	}


	public byte getType() {
		return bindTermReq.getType();
	}


	public TermNameType getTermNameType() {
		return termNameType;
	}


	public void setTermNameType(TermNameType termNameType) {
		this.termNameType = termNameType;
	}

	public enum TermNameType {
		MPLANET,
		_808
	}
}
