/*
 * Handles service events; expectedEventType names the event class that a processor accepts.
 */
package com.smarthome.service.service;

public interface ServiceEventProcessor {
	Class<? extends ServiceEvent> expectedEventType();
	void process(ServiceEvent event);
}
