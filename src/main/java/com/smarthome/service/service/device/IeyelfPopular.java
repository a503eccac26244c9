/*
 * Describes the ieyelf popular edition as a TermInfo entry with a fixed type, a default image and
 * a localized name, plus one environmental monitoring string that is stored as given.
 */
package com.smarthome.service.service.device;

import com.smarthome.service.R;
import com.smarthome.service.SDKInitializer;
import com.smarthome.service.service.TermInfo;

/**
 * ieyelf大众版对外展示信息
 */

public class IeyelfPopular extends TermInfo {

    private String environmentalMonitoring;

    @Override
    public TermVariety getDeviceType() {
        // Reports OFFICIAL, the same value the official edition classes report, so the edition
        // shows only through the name resource.
        return TermVariety.OFFICIAL;
    }

    @Override
    public int getDeviceImage() {
        return R.drawable.defult_head;
    }

    @Override
    public String getDeviceName() {
        // Always returns the fixed popular-edition name and ignores any user-assigned name.
        return SDKInitializer.getContext().getResources().getString(R.string.ieyelfpopular);
    }

    public String getEnvironmentalMonitoring() {
        return environmentalMonitoring;
    }

    public void setEnvironmentalMonitoring(String environmentalMonitoring) {
        this.environmentalMonitoring = environmentalMonitoring;
    }
}
