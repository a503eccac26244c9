package com.smarthome.service.service.event;

import com.smarthome.service.service.ServiceEvent;

/**
 * SIM卡流量信息更新
 */
public class FlowUpdateEvent extends ServiceEvent {
}
