/*
 * Carries a list of SnapData that stays null until setNewSnapDataList is called.
 */
package com.smarthome.service.service.event;

import com.smarthome.service.service.ServiceEvent;
import com.smarthome.service.service.termdata.SnapData;

import java.util.List;

public class SnapDataUpdateEvent extends ServiceEvent {
    /**
     * Package-private, so classes in this package can read or replace it directly.
     */
    List<SnapData> newSnapDataList = null;

    public void setNewSnapDataList(List<SnapData> newSnapDataList) {
        this.newSnapDataList = newSnapDataList;
    }

    public List<SnapData> getNewSnapDataList() {
        return newSnapDataList;
    }
}
