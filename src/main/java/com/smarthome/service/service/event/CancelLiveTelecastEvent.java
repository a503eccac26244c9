/*
 * Has no members; an instance conveys only its type and ServiceEvent's state.
 */
package com.smarthome.service.service.event;

import com.smarthome.service.service.ServiceEvent;

public class CancelLiveTelecastEvent extends ServiceEvent {
}
