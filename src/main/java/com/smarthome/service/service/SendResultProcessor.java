/*
 * Callback that receives the message produced by a send operation.
 */
package com.smarthome.service.service;

import com.smarthome.service.net.msg.MPlanetMessage;

public interface SendResultProcessor {
	void process(MPlanetMessage message);
}
