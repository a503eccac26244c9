/*
 * Extends UserIdentityUpdateEvent with a ConnectionEventProcessor.ConnectionEvent, so a login is
 * also an identity update by type.
 */
package com.smarthome.service.service.event;

import com.smarthome.service.net.util.ConnectionEventProcessor;
import com.smarthome.service.service.user.UserIdentity;

/**
 * 用户登陆事件
 */
public class UserLoginEvent extends UserIdentityUpdateEvent {
    private ConnectionEventProcessor.ConnectionEvent connEvent;

    /**
     * The identity goes to the parent constructor first, then the connection event is stored.
     */
    public UserLoginEvent(UserIdentity userIdentity, ConnectionEventProcessor.ConnectionEvent connEvent) {
        super(userIdentity);
        setConnEvent(connEvent);
    }

    public void setConnEvent(ConnectionEventProcessor.ConnectionEvent connEvent) {
        this.connEvent = connEvent;
    }

    public ConnectionEventProcessor.ConnectionEvent getConnEvent() {
        return connEvent;
    }
}
