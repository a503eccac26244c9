/*
 * Holds the numeric IDs of the P2P messages as long constants, one per request or reply kind. Each
 * reply ID that has a request partner here is that request's ID with bit 31 set: 0x1020 |
 * 0x80000000 gives 0x80001020 for the login reply. Values above 0x7fffffff, such as 0x80001000 =
 * 2147487744, do not fit a signed int, so every constant is declared long; as an int literal,
 * 0x80001000 would read as -2147479552. Several requests have no reply ID declared, among them the
 * heartbeat and the settings run from 0x1030 to 0x103c.
 */
package com.smarthome.service.net.msg.term;

/**
 * 终端P2P消息ID
 */
public class P2PMessageID {
    
    /**
     * This is the largest unsigned 32-bit value, and the L suffix matters: a plain 0xffffffff is
     * the int -1.
     */
    public static final long UNKNOWN = 0xffffffffL;//4294967295
    
    //终端通用的响应
    public static final long TERM_GEN_RSP = 0x80001000L;//2147487744
    
    public static final long PHONE_LOGIN_REQ = 0x1020L;//4128
    /**
     * Reply to PHONE_LOGIN_REQ: 0x1020 plus 0x80000000 is 0x80001020, and 4128 + 2147483648 =
     * 2147487776, which matches the decimal comment.
     */
    public static final long PHONE_LOGIN_RSP = 0x80001020L;//2147487776
	/**
	 * No PHONE_HEARTBEAT_RSP is declared, so the heartbeat ID stands alone.
	 */
	public static final long PHONE_HEARTBEAT_REQ = 0x1021L;//4129

    public static final long FEATURE_SYNC_REQ = 0x1022L;//4130
    public static final long FEATURE_SYNC_RSP = 0x80001022L;//2147487778
    
    
    /**
     * 0x1030 through 0x103c form one contiguous run of setting requests, and none of them has a
     * reply ID declared.
     */
    public static final long RECORD_QUALITY_REQ = 0x1030L;//4144
    public static final long RECORD_PERIOD_REQ = 0x1031L;//4145
    public static final long WIFI_VIDEO_QUALITY_REQ = 0x1032L;//4146
    public static final long WIFI_PASSWD_REQ = 0x1033L;//4147
    public static final long TERM_NAME_REQ = 0x1034L;//4148
    public static final long RECORD_SAVE_SET_REQ = 0x1035L;//4149
    public static final long SYNC_TIME_REQ = 0x1036L;//4150
    public static final long MODIFY_SLEEP_TIME_REQ = 0x1037L;//4151
    public static final long SET_RECORD_AUDIO_REQ = 0x1038L;//4152
    public static final long MODIFY_VOICE_BROADCAST_REQ = 0x1039L;//4153
    public static final long MODIFY_REMOTE_SNAP_SYNC_REQ = 0x103aL;//4154
    public static final long MODIFY_REMOTE_CONNECT_PROMPT_REQ = 0x103bL;//4155
    public static final long MODIFY_VIBRATION_SENS_REQ = 0x103cL;//4156
    
    
    public static final long QUERY_DEV_NUM_REQ = 0x103dL;//4157
    public static final long QUERY_DEV_NUM_RSP = 0x8000103dL;//2147487805
    
    
    
    /**
     * 0x103e is skipped between QUERY_DEV_NUM_REQ and QUERY_PARAM_REQ, and no constant uses it.
     */
    public static final long QUERY_PARAM_REQ = 0x103fL;//4159
    public static final long QUERY_PARAM_RSP = 0x8000103fL;//2147487807
    
    
    
    public static final long STOP_VA_REQ = 0x1040L;//4160
    public static final long START_VA_REQ = 0x1041L;//4161
    
    /**
     * Declared here but numerically after ROTATE_CAMERA_REQ (0x1048), so source order is not value
     * order; check the whole list for clashes before adding an ID.
     */
    public static final long BIND_CLOSE_MONITOR_REQ = 0x1049L;//4169
    
    public static final long MONITOR_START_REQ = 0x1042L;//4162
    public static final long MONITOR_STOP_REQ = 0x1043L;//4163
    public static final long MONITOR_DISCONNECT_REQ = 0x1044L;//4164
    public static final long MONITOR_DISCONNECT_RSP = 0x80001044L;//2147487812
    
    
    public static final long SNAP_PICTURE_REQ = 0x1045L;//4165
    public static final long SNAP_VIDEO_REQ = 0x1046L;//4166
    
    public static final long FTP_SYNC_REQ = 0x1047L;//4167
    public static final long FTP_SYNC_RSP = 0x80001047L;//2147487815
    
    
    public static final long ROTATE_CAMERA_REQ = 0x1048L;//4168
    public static final long ROTATE_CAMERA_RSP = 0x80001048L;//2147487816
    
    public static final long GET_MEDIA_FORMAT_REQ = 0x104aL;//4170
    public static final long GET_MEDIA_FORMAT_RSP = 0x8000104aL;//2147487818
    
    public static final long GET_POSITION_REQ = 0x1050L;//4176
    public static final long GET_POSITION_RSP = 0x80001050L;//2147487824
    
    
    public static final long MODIFY_WATER_MARK_REQ = 0x1100L;//4352
    
    public static final long REBOOT_TERM_REQ = 0x1101L;//4353
    public static final long RESET_TERM_REQ = 0x1102L;//4354

    public static final long MODIFY_CAMERA_MOVE_REQ = 0x1103L;//4355
    public static final long EQUIP_NIGHT_VISION_REQ = 0x1104L;//4356
    public static final long MODIFY_NIGHT_VISION_REQ = 0x1105L;//4357
    public static final long MODIFY_ON_OFF_REQ = 0x1106L;//4358
    public static final long MODIFY_VIBRATION_MESSAGE_REQ = 0x1107L;//4359
 
    
    
    public static final long TERM_FAULT_NOTIFY_REQ = 0x1080L;//4224
    public static final long TERM_FAULT_NOTIFY_RSP = 0x80001080L;//2147487872
    
    public static final long FORMAT_TF_CARD_REQ = 0x1081L;//4225
    public static final long FORMAT_TF_CARD_RSP = 0x80001081L;//2147487873
    
    public static final long FORMAT_TF_CARD_NOITFY_REQ = 0x1082L;//4226
    public static final long FORMAT_TF_CARD_NOITFY_RSP = 0x80001082L;//2147487874
    
    
    public static final long QUERY_FIRMWARE_REQ = 0x1070L;//4208
    public static final long QUERY_FIRMWARE_RSP = 0x80001070L;//2147487856
    
    /**
     * The two upgrade requests use separate IDs, 0x1071 here and 0x1075 below, so they never
     * compare equal as IDs.
     */
    public static final long UPGRADE_REQ_BEFORE20 = 0x1071L;//4209
    public static final long UPGRADE_RSP_BEFORE20 = 0x80001071L;//2147487857
    
    public static final long MATCH_RC_REQ = 0x1073L;//4211
    public static final long MATCH_RC_RSP = 0x80001073L;//2147487859
    
    /**
     * 0x1072 is declared after 0x1073; the block from 0x1070 to 0x1075 is complete but not in
     * source order.
     */
    public static final long CHECK_TERM_FIRMWARE_REQ = 0x1072L;//4210
    public static final long CHECK_TERM_FIRMWARE_RSP = 0x80001072L;//2147487858
    
    public static final long MATCH_RC_NOTIFY_REQ = 0x1074L;//4212
    public static final long MATCH_RC_NOTIFY_RSP = 0x80001074L;//2147487860
    
    public static final long UPGRADE_REQ_AFTER20 = 0x1075L;//4213
    public static final long UPGRADE_RSP_AFTER20 = 0x80001075L;//2147487861
    
    public static final long RDT_DOWNLOAD_REQ = 0x1090L;//4240
    public static final long RDT_DOWNLOAD_RSP = 0x80001090L;//2147487888
    
    
    public static final long DELETE_FILE_REQ = 0x1091L;//4241
    public static final long DELETE_FILE_RSP = 0x80001091L;//2147487889
    
    
    
    /**
     * The playback block 0x1060 to 0x1063 lists pause and seek first, yet PLAY_VIDEO_REQ at 0x1060
     * is the lowest value.
     */
    public static final long PAUSE_RESUME_VIDEO_REQ = 0x1062L;//4194
    public static final long PAUSE_RESUME_VIDEO_RSP = 0x80001062L;//2147487842
    public static final long SEEK_VIDEO_REQ = 0x1063L;//4195
    public static final long SEEK_VIDEO_RSP = 0x80001063L;//2147487843
    
    public static final long PLAY_VIDEO_REQ = 0x1060L;//4192
    public static final long PLAY_VIDEO_RSP = 0x80001060L;//2147487840
    public static final long VIDEO_END_REQ = 0x1061L;//4193
    public static final long VIDEO_END_RSP = 0x80001061L;//2147487841
    
    
    /**
     * 0x1201 to 0x1203 start a new block, and only the microphone request has a declared reply.
     */
    public static final long SET_TERM_HOME_MODEL_REQ = 0x1201L;//4609
    public static final long SET_TERM_VEHICLE_MODEL_REQ = 0x1202L;//4610
    public static final long SET_MICROPHONE_STATE_REQ = 0x1203L;//4611
    public static final long SET_MICROPHONE_STATE_RSP = 0x80001203L;//2147488259
    
    
}
