package com.garlefen.smarthome.ui.device.ieyelf;

/**
 * Description : 录像列表类型<br>
 */
public enum RecorderListType {
    /** 中控录像 */
    TERM_RECORD,
    /** 手机录像 */
    PHONE_RECORD,
    /** 中控事件 */
    TERM_EVENT,
    /** 手机事件 */
    PHONE_EVENT
}
