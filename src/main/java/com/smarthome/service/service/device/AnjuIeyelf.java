/*
 * Device record that reports type ANJU_IEYELF and the gas icon, with an extra
 * environmentalMonitoring string that stays null until set. Unlike the gas alarm classes,
 * getDeviceName always returns the localized resource string and never consults getIdName.
 */
package com.smarthome.service.service.device;

import com.smarthome.service.R;
import com.smarthome.service.SDKInitializer;
import com.smarthome.service.service.TermInfo;

public class AnjuIeyelf extends TermInfo {

    private String environmentalMonitoring;

    @Override
    public TermVariety getDeviceType() {
        return TermVariety.ANJU_IEYELF;
    }

    @Override
    public int getDeviceImage() {
        return R.mipmap.gas_icon_ivorywhite;
    }

    @Override
    public String getDeviceName() {
        return SDKInitializer.getContext().getResources().getString(R.string.ieyelf);
    }

    public String getEnvironmentalMonitoring() {
        return environmentalMonitoring;
    }

    public void setEnvironmentalMonitoring(String environmentalMonitoring) {
        this.environmentalMonitoring = environmentalMonitoring;
    }
}
