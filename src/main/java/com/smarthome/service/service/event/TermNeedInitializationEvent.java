package com.smarthome.service.service.event;

import com.smarthome.service.service.ServiceEvent;

/**
 * 终端需要初始化
 */
public class TermNeedInitializationEvent extends ServiceEvent {
}
