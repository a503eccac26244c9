/*
 * Mutable holder of an overdue flag and a long timestamp with plain getters and setters; SIZE is a
 * public static int initialised to 5.
 */
package com.smarthome.service.net.util;

public class FrameInfo {
    public static int SIZE = 5;
    private boolean overdue;
    private long timeStamp;

    public boolean isOverdue() {
        return overdue;
    }

    public void setOverdue(boolean overdue) {
        this.overdue = overdue;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

}
