package com.smarthome.service.net.util;

import com.smarthome.service.net.msg.MPlanetMessage;

/**
 * Handles incoming request messages of the message class it is registered for
 * in a ConnectionModule.
 */
public interface MessageProcessor {

    /**
     * Runs on a HandleThread, possibly alongside other requests.
     */
    public void handleMessage(MPlanetMessage message);
}
