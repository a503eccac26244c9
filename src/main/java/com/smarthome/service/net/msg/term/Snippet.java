/*
 * Holds the upgrade-check message IDs; the reply ID is 0x1064 with bit 31 set.
 */
package com.smarthome.service.net.msg.term;

public class Snippet {
	
	/**
	 * 终端检测是否可以升级
	 */
	public static final long CHECK_TERM_CAN_UPGRADE_REQ = 0x1064L;// 0x1064=4196
	public static final long CHECK_TERM_CAN_UPGRADE_RSP = 0x80001064L;// 0x80001064=2147487844
	
}
