/*
 * Bundles a UserIdentity, a UserData and a flag telling whether VIP status changed, all given to
 * the constructor and each replaceable through a setter.
 */
package com.smarthome.service.service.event;

import com.smarthome.service.service.ServiceEvent;
import com.smarthome.service.service.user.UserData;
import com.smarthome.service.service.user.UserIdentity;

public class UserStateUpdateEvent extends ServiceEvent {
    private UserIdentity userIdentity;
    private UserData userData;
    /**
     * The initializer false is always overwritten by the constructor, which assigns every field.
     */
    private boolean vipStatusChanged = false;

    public UserStateUpdateEvent(UserIdentity userIdentity, UserData userData,
                                boolean vipStatusChanged) {
        setUserIdentity(userIdentity);
        setUserData(userData);
        setVipStatusChanged(vipStatusChanged);
    }

    public void setUserIdentity(UserIdentity userIdentity) {
        this.userIdentity = userIdentity;
    }

    public UserIdentity getUserIdentity() {
        return userIdentity;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    public UserData getUserData() {
        return userData;
    }

    public void setVipStatusChanged(boolean vipStatusChanged) {
        this.vipStatusChanged = vipStatusChanged;
    }

    public boolean isVipStatusChanged() {
        return vipStatusChanged;
    }

    /**
     * Shows identity and the VIP flag only; userData is omitted, and the identity appears through
     * its own toString.
     */
    @Override
    public String toString() {
        return String.format("UserStateUpdateEvent, userIdentity:%s, vipStatusChanged:%s", getUserIdentity(), isVipStatusChanged());
    }
}
