/*
 * Describes a MajeStone gateway as a TermInfo entry with no fields of its own, only a fixed type,
 * an icon and a display name.
 */
package com.smarthome.service.service.device;

import com.smarthome.service.R;
import com.smarthome.service.SDKInitializer;
import com.smarthome.service.service.TermInfo;

/**
 * 网关对外展示信息
 */

public class MajeStoneGateWay extends TermInfo {

    @Override
    public TermVariety getDeviceType() {
        return TermVariety.MAJE_GATEWAY;
    }

    @Override
    public int getDeviceImage() {
        return R.mipmap.majestone_icon_gateway;
    }

    @Override
    public String getDeviceName() {
        // Returns the user name unless it is null or blank; otherwise it returns the localized
        // gateway string.
        return getIdName() != null && !getIdName().trim().isEmpty() ?getIdName(): SDKInitializer.getContext().getResources().getString(R.string.majestonegateway);
    }

}
