/*
 * Holds the fields of an assist response: a status byte, the device number, the uid and a terminal
 * type byte. They are numbered 1 to 4 with DefinitionOrder, alongside the rspSeqNum inherited from
 * P2PAssistResponse.
 */
package com.smarthome.service.net.msg.term.assist;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.NewFieldAnnotation;
import com.smarthome.service.net.util.VarStringAnnotation;

public class GetTermInfoRsp extends P2PAssistResponse {

	/*状态
	 * 0x00: OK
	 * 0x01: Fail*/
	@DefinitionOrder(order = 1)
	private byte commonResult;
	
	/**
	 * devNum and uid carry the same VarStringAnnotation length, 21.
	 */
	@DefinitionOrder(order = 2)
    @VarStringAnnotation(length = 21)
	private String devNum;
	
	@DefinitionOrder(order = 3)
    @VarStringAnnotation(length = 21)
	private String uid;
	
	/**
	 * Only termType also carries NewFieldAnnotation, the marker BindInfo puts on its idName and
	 * termType.
	 */
	@DefinitionOrder(order = 4)
	@NewFieldAnnotation
	private byte termType;
	
	public byte getCommonResult() {
		return commonResult;
	}
	
	public void setCommonResult(byte commonResult) {
		this.commonResult = commonResult;
	}

	public String getDevNum() {
		return devNum;
	}

	public void setDevNum(String devNum) {
		this.devNum = devNum;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public byte getTermType() {
		return termType;
	}

	public void setTermType(byte termType) {
		this.termType = termType;
	}

	

}
