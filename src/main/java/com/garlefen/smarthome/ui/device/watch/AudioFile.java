package com.garlefen.smarthome.ui.device.watch;

/**
 * One recorded voice message: file path, time in seconds from its name, and whether it was sent by me.
 */
public class AudioFile {
    private String path;
    private long date;
    private boolean mine;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }
}
