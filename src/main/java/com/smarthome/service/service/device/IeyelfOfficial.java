/*
 * Describes the ieyelf official edition as a TermInfo entry with a fixed type, a default image and
 * a localized name. It also carries one environmental monitoring string that is stored and
 * returned as given.
 */
package com.smarthome.service.service.device;

import com.smarthome.service.R;
import com.smarthome.service.SDKInitializer;
import com.smarthome.service.service.TermInfo;

/**
 * ieyelf官方版对外展示信息
 */

public class IeyelfOfficial extends TermInfo {

    private String environmentalMonitoring;

    @Override
    public TermVariety getDeviceType() {
        return TermVariety.OFFICIAL;
    }

    @Override
    public int getDeviceImage() {
        return R.drawable.defult_head;
    }

    @Override
    public String getDeviceName() {
        // Always returns the fixed localized name. getIdName is never consulted, so a
        // user-assigned name never replaces it.
        return SDKInitializer.getContext().getResources().getString(R.string.ieyelfofficial);
    }

    public String getEnvironmentalMonitoring() {
        return environmentalMonitoring;
    }

    public void setEnvironmentalMonitoring(String environmentalMonitoring) {
        this.environmentalMonitoring = environmentalMonitoring;
    }
}
