/*
 * Describes a MajeStone door magnetic sensor as a TermInfo entry. It has a fixed type and icon, a
 * user name with a localized fallback, an open or closed status string, and a gateway serial
 * string held as given.
 */
package com.smarthome.service.service.device;

import com.smarthome.service.R;
import com.smarthome.service.SDKInitializer;
import com.smarthome.service.service.TermInfo;

/**
 * 门磁对外展示信息
 */

public class MajeStoneDoorMagnetic extends TermInfo {

    /**
     * Because the status is a String, states must be compared as the texts "0" and "1" rather than
     * as numbers. It stays null until set.
     */
    private String magneticStatus;//门磁状态 0是关 1开

    private String gatewaySn;

    @Override
    public TermVariety getDeviceType() {
        return TermVariety.MAJE_DOOR_MAGNETIC;
    }

    @Override
    public int getDeviceImage() {
        return R.mipmap.majestone_icon_door_magnetic;
    }

    @Override
    public String getDeviceName() {
        // A null or blank user name is replaced by the localized door magnetic string.
        return getIdName() != null && !getIdName().trim().isEmpty() ?getIdName(): SDKInitializer.getContext().getResources().getString(R.string.majestonedoormagnetic);
    }

    public String getMagneticStatus() {
        return magneticStatus;
    }

    public void setMagneticStatus(String magneticStatus) {
        this.magneticStatus = magneticStatus;
    }
    public String getGatewaySn() {
        return gatewaySn;
    }

    public void setGatewaySn(String gatewaySn) {
        this.gatewaySn = gatewaySn;
    }

}
