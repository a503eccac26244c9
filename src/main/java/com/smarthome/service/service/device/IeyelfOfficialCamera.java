/*
 * Describes the ieyelf official camera as a TermInfo entry with a fixed type, a default image and
 * a localized name, plus one environmental monitoring string that is stored as given.
 */
package com.smarthome.service.service.device;

import com.smarthome.service.R;
import com.smarthome.service.SDKInitializer;
import com.smarthome.service.service.TermInfo;

/**
 * ieyelf官方版对外展示信息
 */

public class IeyelfOfficialCamera extends TermInfo {

    private String environmentalMonitoring;

    @Override
    public TermVariety getDeviceType() {
        // Reports OFFICIAL, the same type as IeyelfOfficial and IeyelfPopular, so branching on the
        // type cannot separate the three. Only the name resource differs.
        return TermVariety.OFFICIAL;
    }

    @Override
    public int getDeviceImage() {
        return R.drawable.defult_head;
    }

    @Override
    public String getDeviceName() {
        // Always returns the fixed camera name string and never checks getIdName.
        return SDKInitializer.getContext().getResources().getString(R.string.ieyelfofficialcamera);
    }

    public String getEnvironmentalMonitoring() {
        return environmentalMonitoring;
    }

    public void setEnvironmentalMonitoring(String environmentalMonitoring) {
        this.environmentalMonitoring = environmentalMonitoring;
    }
}
