/*
 * Event object for listeners, holding the terminal list passed at construction; the selected index
 * is set separately afterwards.
 */
package com.smarthome.service.service.event;

import com.smarthome.service.service.ServiceEvent;
import com.smarthome.service.service.TermInfo;

import java.util.List;

/**
 * 终端列表更新事件，带有终端列表和当前选中终端的序号
 */
public class TermListUpdateEvent extends ServiceEvent {
    protected List<TermInfo> termList;
    /**
     * Stays -1, which is outside any list index, until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    public TermListUpdateEvent(List<TermInfo> termList) {
        this.termList = termList;
    }

    public List<TermInfo> getTermList() {
        return termList;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
