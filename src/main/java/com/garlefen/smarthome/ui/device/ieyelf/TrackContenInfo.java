/*
 * Holds track recordings as separate arrays of GPS file paths, thumbnail paths, time descriptions,
 * video file paths and track types. Nothing here keeps the array lengths matched, so a caller that
 * reads the arrays by the same index must ensure that. Setters store the array reference itself,
 * so later changes by the caller show through the getters.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

public class TrackContenInfo {
    private String[] gpsPath;//重组后的gps文件路径
    private String[] thumbnailPath;//重组后的缩略图文件路径
    private String[] timeDesc;//时间描述
    private String[] playFilePath;//重组后的视频文件路径
    private boolean[] trackType;//轨迹类型  0 普通轨迹录像   1 事件轨迹录像

    public String[] getGpsPath() {
        return gpsPath;
    }

    public void setGpsPath(String[] gpsPath) {
        this.gpsPath = gpsPath;
    }

    public String[] getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String[] thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String[] getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String[] timeDesc) {
        this.timeDesc = timeDesc;
    }

    public String[] getPlayFilePath() {
        return playFilePath;
    }

    public void setPlayFilePath(String[] playFilePath) {
        this.playFilePath = playFilePath;
    }

    public void setTrackType(boolean[] trackType) {
        this.trackType = trackType;
    }

    public boolean[] getTrackType() {
        return trackType;
    }
}
