/*
 * Carries a selected position, starting at 0, and a select-all flag, starting false; each value
 * has its own setter and getter, and neither setter checks the value.
 */
package com.garlefen.smarthome.ui.eventbus;

public class SelectEvent {
    private int position = 0;//选中第几条
    private boolean selectAll = false;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }

    public void setSelectAll(boolean select) {
        this.selectAll = select;
    }

    public boolean isSelectAll() {
        return this.selectAll;
    }
}
