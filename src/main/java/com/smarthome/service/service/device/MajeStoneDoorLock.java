/*
 * Describes a MajeStone door lock as a TermInfo entry. It has a fixed type and icon, a user name
 * with a localized fallback, and a gateway serial string that is stored and returned unchanged.
 */
package com.smarthome.service.service.device;

import com.smarthome.service.R;
import com.smarthome.service.SDKInitializer;
import com.smarthome.service.service.TermInfo;

/**
 * 门锁对外展示信息
 */

public class MajeStoneDoorLock extends TermInfo {

    private String gatewaySn;

    @Override
    public TermVariety getDeviceType() {
        return TermVariety.MAJE_DOORLOCK;
    }

    @Override
    public int getDeviceImage() {
        return R.mipmap.majestone_icon_doorlock;
    }

    @Override
    public String getDeviceName() {
        // A null, empty or whitespace-only name from getIdName falls back to the localized door
        // lock string from the SDK context.
        return getIdName() != null && !getIdName().trim().isEmpty() ?getIdName(): SDKInitializer.getContext().getResources().getString(R.string.majestonedoorlock);
    }

    public String getGatewaySn() {
        return gatewaySn;
    }

    public void setGatewaySn(String gatewaySn) {
        this.gatewaySn = gatewaySn;
    }
}
