/*
 * Describes an elderly person's watch as a TermInfo entry with no fields of its own, only a fixed
 * type, an icon and a display name.
 */
package com.smarthome.service.service.device;

import com.smarthome.service.R;
import com.smarthome.service.SDKInitializer;
import com.smarthome.service.service.TermInfo;

/**
 * 老人手表对外展示信息
 */

public class WatchOld extends TermInfo {

    @Override
    public TermVariety getDeviceType() {
        return TermVariety.WATCH_OLD;
    }

    @Override
    public int getDeviceImage() {
        return R.mipmap.watch_old;
    }


    @Override
    public String getDeviceName() {
        // Returns the user name unless it is null or blank; otherwise it returns the localized old
        // watch string.
        return getIdName() != null && !getIdName().trim().isEmpty() ?getIdName(): SDKInitializer.getContext().getResources().getString(R.string.watch_old);
    }
}
