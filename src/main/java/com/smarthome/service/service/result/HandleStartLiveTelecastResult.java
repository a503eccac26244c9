package com.smarthome.service.service.result;

/**
 * 处理开始直播的结果
 */
public class HandleStartLiveTelecastResult extends LiveTelecastResult {

}
