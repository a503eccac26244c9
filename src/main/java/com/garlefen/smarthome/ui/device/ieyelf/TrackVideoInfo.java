/*
 * Describes one track recording: its start-time text, thumbnail path, video file path and whether
 * it is an event recording. The fields are plain values with no checks, so null paths or text are
 * stored as given.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

public class TrackVideoInfo {
    private String timeDesc;//开始时间格式日期时间
    private String thumbnailPath;//视频缩略图路径
    private String playFilePath;//视频文件路径
    /**
     * true marks an event track recording, false an ordinary one, matching the 1 and 0 in the
     * note.
     */
    private boolean isEvent;//轨迹类型  0 普通轨迹录像   1 事件轨迹录像

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getPlayFilePath() {
        return playFilePath;
    }

    public void setPlayFilePath(String playFilePath) {
        this.playFilePath = playFilePath;
    }

    public boolean isEvent() {
        return isEvent;
    }

    public void setEvent(boolean isEvent) {
        this.isEvent = isEvent;
    }
}
