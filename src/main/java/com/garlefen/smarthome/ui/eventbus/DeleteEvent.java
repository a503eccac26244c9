package com.garlefen.smarthome.ui.eventbus;

/**
 * Posted when the user confirms deleting the selected items; the lists delete their selection.
 */
public class DeleteEvent {
    private boolean delete = false;

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean isDelete() {
        return this.delete;
    }
}
