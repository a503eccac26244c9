/*
 * Holds one edit-mode flag, which reads false until setEditMode stores a value.
 */
package com.garlefen.smarthome.ui.eventbus;

public class EditModeEvent {
    private boolean editMode;

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }
}
