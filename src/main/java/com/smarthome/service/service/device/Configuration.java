package com.smarthome.service.service.device;

/**
 * 设备配置信息的基类, 不同的设备有他的独特配置信息
 */
public class Configuration {
}
