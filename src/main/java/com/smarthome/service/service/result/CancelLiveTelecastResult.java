package com.smarthome.service.service.result;

/****
 * @Description: 取消直播返回值result
 */
public class CancelLiveTelecastResult extends LiveTelecastResult {
}
