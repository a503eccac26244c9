/*
 * Holds one UserIdentity, set in the constructor, and serves as the parent type of UserLoginEvent.
 */
package com.smarthome.service.service.event;

import com.smarthome.service.service.ServiceEvent;
import com.smarthome.service.service.user.UserIdentity;

/**
 * 用户身份更新事件
 */
public class UserIdentityUpdateEvent extends ServiceEvent {
    private UserIdentity userIdentity;

    /**
     * Stores the identity as given; null is accepted.
     */
    public UserIdentityUpdateEvent(UserIdentity userIdentity) {
        setUserIdentity(userIdentity);
    }

    public void setUserIdentity(UserIdentity userIdentity) {
        this.userIdentity = userIdentity;
    }

    public UserIdentity getUserIdentity() {
        return userIdentity;
    }
}
