/*
 * Reuses every GasAlarmGSM reading and flag, reporting type GAS_ALARM_GSM_PRO_2G and the
 * gasalarmpro_ fallback name. The icon is the same as the parent's.
 */
package com.smarthome.service.service.device;

import com.smarthome.service.R;
import com.smarthome.service.SDKInitializer;

public class GasAlarmGsmPro_zigbee extends GasAlarmGSM {

    @Override
    public TermVariety getDeviceType() {
        return TermVariety.GAS_ALARM_GSM_PRO_2G;
    }


    @Override
    public int getDeviceImage() {
        return R.mipmap.gas_icon_ivorywhite;
    }

    @Override
    public String getDeviceName() {
        // A null, empty or whitespace-only id name falls back to the resource string. Any other id
        // name is returned as stored.
        if (super.getIdName() == null || super.getIdName().trim().isEmpty()) {
            return SDKInitializer.getContext().getResources().getString(R.string.gasalarmpro_);
        } else {
            return super.getIdName();
        }
    }
}
