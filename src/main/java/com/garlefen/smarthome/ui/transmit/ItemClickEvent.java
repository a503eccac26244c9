/*
 * Mutable holder for one item-click action, sent to ItemClickListener.clickEvent by the code that
 * fires it. It can carry a TermInfo, the requested action type, the list position, and optional
 * snap or record data. A sender fills only the fields its action needs. Object fields it leaves
 * unset stay null, and position stays 0.
 */
package com.garlefen.smarthome.ui.transmit;

import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.termdata.RecordData;
import com.smarthome.service.service.termdata.SnapData;

public class ItemClickEvent {
    private TermInfo termInfo;
    private ItemClickEventType itemClickEventType;
    private int position;
    private SnapData snapData;
    /**
     * Starts false, so events that never call setChecked report "not checked".
     */
    private boolean isChecked = false;
    private RecordData recordData;

    public TermInfo getTermInfo() {
        return termInfo;
    }

    public void setTermInfo(TermInfo termInfo) {
        this.termInfo = termInfo;
    }

    public ItemClickEventType getItemClickEventType() {
        return itemClickEventType;
    }

    public void setItemClickEventType(ItemClickEventType itemClickEventType) {
        this.itemClickEventType = itemClickEventType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setSnapData(SnapData data) {
        this.snapData = data;
    }

    public SnapData getSnapData() {
        return snapData;
    }

    public RecordData getRecordData(){
        return this.recordData;
    }

    public void setRecordData(RecordData data){
        this.recordData = data;
    }
}
