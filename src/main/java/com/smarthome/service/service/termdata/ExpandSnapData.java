package com.smarthome.service.service.termdata;

import java.io.Serializable;

/**
 * A SnapData with the list state of its row: position in the list, checked and edit mode.
 */
public class ExpandSnapData implements Serializable
{
    private static final long serialVersionUID = 1l;

    private SnapData snapData;

    private int position;

    private boolean checked;

    private boolean editMode;

    /** Whether the row shows its day header. */
    private boolean showTag;

    public SnapData getSnapData()
    {
        return snapData;
    }

    public void setSnapData(SnapData snapData)
    {
        this.snapData = snapData;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public boolean isEditMode()
    {
        return editMode;
    }

    public void setEditMode(boolean editMode)
    {
        this.editMode = editMode;
    }

    public void setShowTag(boolean showTag)
    {
        this.showTag = showTag;
    }
}
