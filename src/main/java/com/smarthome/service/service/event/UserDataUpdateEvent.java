/*
 * Carries a UserData together with a DataType value, each null until its setter runs.
 */
package com.smarthome.service.service.event;

import com.smarthome.service.service.ServiceEvent;
import com.smarthome.service.service.user.UserData;

public class UserDataUpdateEvent extends ServiceEvent {
    private DataType dataType;
    private UserData userData;

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    public UserData getUserData() {
        return userData;
    }

    /**
     * Three constants; nothing here ties a given constant to which UserData parts are filled.
     */
    public enum DataType {
        TEXT, HEAD, BOTH
    }
}
