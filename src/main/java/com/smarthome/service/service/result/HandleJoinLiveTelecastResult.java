package com.smarthome.service.service.result;

/**
 * 处理加入直播的结果
 */
public class HandleJoinLiveTelecastResult extends StartLiveTelecastResult {

}
