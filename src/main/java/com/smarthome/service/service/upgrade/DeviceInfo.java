/*
 * Holds device details keyed by string; toString delegates to the map and throws if it was never
 * set.
 */
package com.smarthome.service.service.upgrade;

import java.util.Map;

public class DeviceInfo {


    private Map<String, DeviceDetail> deviceList;

    public Map<String, DeviceDetail> getDeviceMap(){
        return deviceList;
    }

    public void setDeviceMap(Map<String, DeviceDetail> deviceList){
        this.deviceList = deviceList;
    }


    @Override
    public String toString() {
        return deviceList.toString();
    }
}
