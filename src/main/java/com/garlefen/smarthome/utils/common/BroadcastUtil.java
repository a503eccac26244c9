/*
 * Action string for the payment-success broadcast that JpushIntentUtil sends.
 */
package com.garlefen.smarthome.utils.common;

public class BroadcastUtil {
    public static final String PAY_ALARM_SERVICE_SUCCESS="pay.alarm.service.success";//支付服务成功
}
