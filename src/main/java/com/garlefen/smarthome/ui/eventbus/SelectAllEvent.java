/*
 * Holds one select-all flag, which reads false until setSelectAll stores a value.
 */
package com.garlefen.smarthome.ui.eventbus;

/**
 * 选中所有
 */
public class SelectAllEvent {
    private boolean selectAll;

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public boolean isSelectAll() {
        return selectAll;
    }
}
