/*
 * Defines the numeric message IDs used on the server link as long constants grouped by module.
 * Most requests have a paired response whose ID is the request ID with bit 31 set, that is,
 * request | SERVER_GEN_RSP. All values fit in 32 bits and are held in long, so IDs at or above
 * 0x80000000 stay positive.
 */
package com.smarthome.service.net.msg.server;

public class ServerMessageID {
	/**
	 * OR-ing this bit into a request ID gives its response ID; e.g. KICK_NOTIFY_REQ 0x31 |
	 * 0x80000000 = 0x80000031, which is KICK_NOTIFY_RSP.
	 */
	public static final long SERVER_GEN_RSP = 0x80000000L;
    
    // MODULE: Keep Connection Request and Response
    
    public static final long KICK_NOTIFY_REQ = 0x00000031L;
    public static final long KICK_NOTIFY_RSP = 0x80000031L;
    
    // MODULE: Server Request Notify
    public static final long SERVER_MESSAGE_NOTIFY_REQ = 0x00000001L;
    public static final long SERVER_MESSAGE_NOTIFY_RSP = 0x80000001L;
    
    
    // MODULE: Terminal Status notify request and response
    public static final long TERM_STATE_NOTIFY_REQ = 0x00000002L;
    public static final long TERM_STATE_NOTIFY_RSP = 0x80000002L;
    
    
    // MODULE: Terminal alarm state notify request and response
    public static final long TERM_ALARM_STATE_NOTIFY_REQ = 0x00000003L;
    public static final long TERM_ALARM_STATE_NOTIFY_RSP = 0x80000003L;

    /**
     * These two have the same values as TERM_ALARM_STATE_NOTIFY_REQ and _RSP (0x3 and 0x80000003).
     * A switch over IDs cannot list both names as cases, and a received 0x3 equals either name.
     */
    public static final long SERVER_MSG_NOTIFY_REQ = 0x00000003l;
    public static final long SERVER_MSG_NOTIFY_RSP = 0x80000003l;
    
    // MODULE:  PHONE REGISTER/LOGIN/LOGOUT request and response
    public static final long PHONE_CODE_REQ = 0x00000010L;
    public static final long PHONE_CODE_RSP = 0x80000010L;
    public static final long PHONE_REGIST_REQ = 0x00000011L;
    public static final long PHONE_REGIST_RSP = 0x80000011L;
    public static final long PHONE_LOGIN_REQ = 0x00000012L;
    public static final long PHONE_LOGIN_RSP = 0x80000012L;
    public static final long PHONE_LOGOUT_REQ = 0x00000013L;
    
    
    // MODULE: Personal information about the management of requests and responses
    public static final long GET_HEAD_REQ = 0x00000019L;
    public static final long GET_HEAD_RSP = 0x80000019L;
    
    /**
     * GET_NICK uses 0x18, one below GET_HEAD's 0x19, so IDs in this group are not in declaration
     * order.
     */
    public static final long GET_NICK_REQ = 0x00000018L;
    public static final long GET_NICK_RSP = 0x80000018L;
    
    
    /**
     * These modify requests, like the two MODIFY_ACCEPT requests below, have no matching RSP
     * constant declared in this class. MODIFY_PSWD is the only one with a response constant.
     */
    public static final long MODIFY_HEAD_REQ = 0x00000015L;  
    public static final long MODIFY_NICK_REQ = 0x00000016L;  
    public static final long MODIFY_PSWD_REQ = 0x00000017L;  
    public static final long MODIFY_PSWD_RSP = 0x80000017L;  
        
  
    public static final long MODIFY_ACCEPT_NOTIFICATION_REQ = 0x0000001BL;  
    public static final long MODIFY_ACCEPT_REMOTEVIEWING_REQ = 0x0000001CL;  
    
    

    // MODULE: Message synchronization request and response
    public static final long PHONE_GET_OFFLINE_MESSAGE_REQ = 0x00000004L;
    public static final long PHONE_GET_OFFLINE_MESSAGE_RSP = 0x80000004L;
    public static final long PHONE_DEL_OFFLINE_MESSAGE_REQ = 0x00000005L;
    public static final long PHONE_DEL_OFFLINE_MESSAGE_RSP = 0x80000005L;

    
    // MODULE: Terminal binding request and response
    public static final long BIND_TERM_REQ = 0x00000020L;
    /**
     * Binding IDs run from 0x20 to 0x23 and continue with the THIRD_PART IDs 0x24 to 0x26,
     * CHANGE_BIND_TEL at 0x27 and DEVICE_SHARE at 0x28.
     */
    public static final long BIND_TERM_RSP = 0x80000020L;
    public static final long BIND_LIST_REQ = 0x00000021L;
    public static final long BIND_LIST_RSP = 0x80000021L;
    public static final long QUERY_TERM_BIND_STATE_REQ = 0x00000022L;
    public static final long QUERY_TERM_BIND_STATE_RSP = 0x80000022L;
    public static final long BIND_LIST_NEW_REQ = 0x00000023L;
    public static final long BIND_LIST_NEW_RSP = 0x80000023L;
 
    
    public static final long THIRD_PART_LOGIN_REQ = 0x00000024L;
    public static final long THIRD_PART_LOGIN_RSP = 0x80000024L;
    public static final long THIRD_PART_BIND_REQ = 0x00000025L;
    public static final long THIRD_PART_BIND_RSP = 0x80000025L;
    public static final long THIRD_PART_REGISTER_REQ = 0x00000026L;
    public static final long THIRD_PART_REGISTER_RSP = 0x80000026L;
    
    public static final long CHANGE_BIND_TEL_REQ = 0x00000027L;
    public static final long CHANGE_BIND_TEL_RSP = 0x80000027L;
    
    // MODULE: User feedback
    public static final long OPINION_REQ = 0x00000047L;
    public static final long OPINION_RSP = 0x80000047L;
    
    /**
     * MODIFY_SEX_REQ 0x1A and QUERY_CONFIGURATION 0x1D fill gaps in the personal information range
     * 0x15 to 0x1D.
     */
    public static final long MODIFY_SEX_REQ = 0x0000001AL; 
    
    public static final long QUERY_CONFIGURATION_REQ = 0x0000001DL; 
    public static final long QUERY_CONFIGURATION_RSP = 0x8000001DL; 
    
    
    public static final long DEVICE_SHARE_REQ = 0x00000028L; 
    public static final long DEVICE_SHARE_RSP = 0x80000028L; 
    
    
    public static final long GET_FLOW_REQ = 0x00000048L; 
    public static final long GET_FLOW_RSP = 0x80000048L; 
    
    // Terminal locator
    public static final long GET_TERM_POSITION_REQ = 0x00000049L; 
    public static final long GET_TERM_POSITION_RSP = 0x80000049L; 
    
	//live server request and response
	public static final long LIVE_SERVER_REQ = 0x00000041L;
	/**
	 * Server live IDs are odd (0x41, 0x43, 0x45) and the phone live IDs below are even (0x40,
	 * 0x42, 0x44), so each server ID is its phone counterpart plus one.
	 */
	public static final long LIVE_SERVER_RSP = 0x80000041L;
	
	public static final long LIVE_SERVER_APPLY_REQ = 0x00000043L;
	public static final long LIVE_SERVER_APPLY_RSP = 0x80000043L;
	
	public static final long LIVE_SERVER_RESULT_REQ = 0x00000045L;
	public static final long LIVE_SERVER_RESULT_RSP = 0x80000045L;
	
	//live phone request and response
    public static final long LIVE_PHONE_REQ = 0x00000040L;
    public static final long LIVE_PHONE_RSP = 0x80000040L;
    
    public static final long LIVE_PHONE_APPLY_REQ = 0x00000042L;
	public static final long LIVE_PHONE_APPLY_RSP = 0x80000042L;
    
    public static final long LIVE_PHONE_RESULT_REQ = 0x00000044L;
	public static final long LIVE_PHONE_RESULT_RSP = 0x80000044L;
    
    
    public static final long QUERY_TERM_STATUS_REQ = 0x00000053L;
    public static final long QUERY_TERM_STATUS_RSP = 0x80000053L;
    
    public static final long WAKE_TERM_REQ= 0x00000051L;	
    public static final long WAKE_TERM_RSP= 0x80000051L;	
    
   
    /**
     * IDs 0x66, 0x67 and 0x68 form one consecutive group, each with a paired response.
     */
    public static final long QUERY_808_DEVICE_NUMBER_REQ = 0x00000066L;
    public static final long QUERY_808_DEVICE_NUMBER_RSP = 0x80000066L;
    
    public static final long QUERY_SIM_ACCESS_CODE_REQ = 0x00000067L;
    public static final long QUERY_SIM_ACCESS_CODE_RSP = 0x80000067L;
    public static final long QUERY_DEVICE_NUMBER_BY_808_REQ = 0x00000068L;
    public static final long QUERY_DEVICE_NUMBER_BY_808_RSP = 0x80000068L;

    /**
     * All 32 bits are set, so this value also has bit 31 set like a response ID. As a long it
     * equals 4294967295, not -1.
     */
    public static final long UNKNOWN = 0xFFFFFFFFL;
    
    // Terminal upgrade command
    public static final long UPGRADE_TERM_REQ = 0x00000091L;
    
    /**
     * These REQ literals lack the L suffix, so they are int values widened to long; this stays
     * exact because each is below 0x80000000. The RSP literals need the L, since 0x80000061 as an
     * int would be negative and widen to a negative long.
     */
    public static final long CHECK_VERSION_INFO_NEW_REQ = 0x00000061;
    public static final long CHECK_VERSION_INFO_NEW_RSP = 0x80000061L;
    public static final long CHECK_VERSION_INFO_OLD_REQ = 0x00000070;
    public static final long CHECK_VERSION_INFO_OLD_RSP = 0x80000070L;

    /**
     * HEART_BEAT 0x30 sits just below KICK_NOTIFY 0x31 and has no RSP constant in this class.
     */
    public static final long HEART_BEAT_REQ = 0x00000030L;
    
    // Terminal Settings
    public static final long QUERY_TERM_INFO_REQ = 0x000000A1;
    /**
     * Terminal settings IDs start at 0xA1; 0xA3 to 0xA5 are not declared in this class.
     */
    public static final long QUERY_TERM_INFO_RSP = 0x800000A1L;
    
    public static final long QUERY_TERM_CONFIGURATION_REQ = 0x000000A2;
    public static final long QUERY_TERM_CONFIGURATION_RSP = 0x800000A2L;

    public static final long MODIFY_TERM_NICK_NAME_REQ = 0x000000A6;
    public static final long MODIFY_TERM_NICK_NAME_RSP = 0x800000A6L;
    
    public static final long QUERY_TERM_TYPE_REQ = 0x000000A7;
    public static final long QUERY_TERM_TYPE_RSP = 0x800000A7L;
    
    
    /**
     * These names end in EVENTREQ and EVENTRSP without the underscore the other constants use, and
     * references must use that exact spelling.
     */
    public static final long TERM_OPERATION_EVENTREQ = 0x000000A8; 
    public static final long TERM_OPERATION_EVENTRSP = 0x800000A8L;

    /**
     * 0x102 (258) is the only ID here above 0xFF; with no L suffix it is an int widened to long.
     */
    public static final long MODIFY_TERM_LOCATION_REQ = 0x00000102;
}
