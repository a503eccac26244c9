package com.smarthome.service.service.data;

/**
 * 
 * 统一下单
 *
 */
public class GsmUnifyOrderAliPayData extends GeneralHttpData {

}
