/*
 * Describes a Mengwa camera as a TermInfo entry with no fields of its own, only a fixed type, an
 * icon and a display name.
 */
package com.smarthome.service.service.device;

import com.smarthome.service.R;
import com.smarthome.service.SDKInitializer;
import com.smarthome.service.service.TermInfo;

/**
 * 蒙蛙摄像机设备
 */

public class MengwaCamera extends TermInfo {

    @Override
    public TermVariety getDeviceType() {
        return TermVariety.MENGWA_CAMERA;
    }

    @Override
    public int getDeviceImage() {
        return R.mipmap.mengwa_camera;
    }

    @Override
    public String getDeviceName() {
        // Returns the user name unless it is null or blank; otherwise it returns the localized
        // camera string.
        return getIdName() != null && !getIdName().trim().isEmpty() ?getIdName(): SDKInitializer.getContext().getResources().getString(R.string.mengwa_camera);
    }


}
