/*
 * Reuses every GasAlarmGSM reading and flag, changing only the reported type to GAS_ALARM_GSM_PRO
 * and the fallback name resource. The icon is the same as the parent's.
 */
package com.smarthome.service.service.device;

import com.smarthome.service.R;
import com.smarthome.service.SDKInitializer;

public class GasAlarmGsmPro extends GasAlarmGSM {


    @Override
    public TermVariety getDeviceType() {
        return TermVariety.GAS_ALARM_GSM_PRO;
    }


    @Override
    public int getDeviceImage() {
        return R.mipmap.gas_icon_ivorywhite;
    }

    @Override
    public String getDeviceName() {
        // Applies the parent's blank-name rule with its own fallback string, because this override
        // fully replaces the parent's getDeviceName.
        if (super.getIdName() == null || super.getIdName().trim().isEmpty()) {
            return SDKInitializer.getContext().getResources().getString(R.string.gasalarmpro);
        } else {
            return super.getIdName();
        }
    }
}
