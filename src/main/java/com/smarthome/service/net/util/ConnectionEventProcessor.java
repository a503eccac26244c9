/*
 * Callback interface that receives connection lifecycle events such as login results, going
 * offline or being kicked.
 */
package com.smarthome.service.net.util;

public interface ConnectionEventProcessor {

    public enum ConnectionEvent {
        GO_OFFLINE, LOGIN_REJECT, LOGIN_NO_RSP, LOGIN_SUCCEED, KICKED
    }

    public void processs(ConnectionEvent event);
}
