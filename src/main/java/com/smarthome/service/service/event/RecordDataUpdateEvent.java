/*
 * Carries a list of RecordData that stays null until setNewRecordData is called.
 */
package com.smarthome.service.service.event;

import com.smarthome.service.service.ServiceEvent;
import com.smarthome.service.service.termdata.RecordData;

import java.util.List;

public class RecordDataUpdateEvent extends ServiceEvent {
    /**
     * Package-private, so classes in this package can read or replace it directly.
     */
    List<RecordData> newRecordData = null;

    public void setNewRecordData(List<RecordData> newRecordData) {
        this.newRecordData = newRecordData;
    }

    public List<RecordData> getNewRecordData() {
        return newRecordData;
    }
}
