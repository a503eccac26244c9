/*
 * Holds the outcome of a terminal-type query as an int result code and a raw int type, which
 * getTermVariety turns into a TermVariety. Both ints default to 0, so an unset result reads as
 * SUCCESS and an unset type maps to PHONE.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;
import com.smarthome.service.service.TermInfo.TermVariety;

public class QueryTermTypeResult extends ServerMessageResult {

	public static final int SUCCESS = 0;
	
	public static final int TERM_INEXISTENCE = 1;
	public static final int TERM_BIND_BY_OTHER = 2;
	public static final int TERM_IS_NOT_SAME_GROUP = 3;
	public static final int TERM_BIND_BY_ONESELF = 4;
	
	/**
	 * Kept apart from the inherited result; the constants above name 0 as success and 1 to 4 as
	 * missing, bound by another, in a different group and bound by oneself.
	 */
	private int resultCode;
	
	/**
	 * The raw number as received; read it through getTermVariety to get a named kind.
	 */
	private int type;
	
	public QueryTermTypeResult() {
		super();
	}
	
	public int getResultCode() {
		return resultCode;
	}
	
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Maps each type from 0 to 19 to one TermVariety constant; for example, type 3 gives
	 * OFFICAL_CAMERA and type 13 gives WATCH_KID.
	 */
	public TermVariety getTermVariety() {
		TermVariety ret = null;
		switch (type) {
		case 0:
			ret = TermVariety.PHONE;
			break;
		case 1:
			ret = TermVariety.POPULAR;
			break;
		case 2:
			ret = TermVariety.OFFICIAL;
			break;
		case 3:
			ret = TermVariety.OFFICAL_CAMERA;
			break;
		case 4:
			ret = TermVariety.GAS_ALARM_WIFI;
			break;
		case 5:
			ret = TermVariety.GAS_ALARM_GSM;
			break;
		case 6:
			ret = TermVariety.SMOKE_ALARM_WIFI;
			break;
		case 7:
			ret = TermVariety.SMOKE_ALARM_GSM;
			break;
		case 8:
			ret = TermVariety.MAJE_GATEWAY;
			break;
		case 9:
			ret = TermVariety.GAS_ALARM_GSM_PRO;
			break;
		case 10:
			ret = TermVariety.SMOKE_ALARM_UNDER_GATEWAY;
			break;
		case 11:
			ret = TermVariety.MENGWA_CAMERA;
			break;
		case 12:
			ret = TermVariety.WATCH_OLD;
			break;
		case 13:
			ret = TermVariety.WATCH_KID;
			break;
		case 14:
			ret = TermVariety.GAS_ALARM_GSM_PRO_2G;
			break;
		case 15:
			ret = TermVariety.SMOKE_ALARM_GSM_NB;
			break;
		case 16:
			ret = TermVariety.GAS_ALARM_IOT_NB;
			break;
		case 17:
			ret = TermVariety.GAS_ALARM_NB_PRO;
			break;
		case 18:
			ret = TermVariety.GAS_ALARM_NB;
			break;
		case 19:
			ret = TermVariety.GAS_ALARM_NB_TWO_TYPES;
			break;
		// Any type outside 0 to 19, negatives included, leaves ret null, so callers must handle a
		// missing variety.
		default:
			break;
		}
		return ret;
	}
	
}
