// Stand-in for the Baidu map SDK: a locally kept offline map package and its download state.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public static final int UNDEFINED = 0, DOWNLOADING = 1, WAITING = 2, SUSPENDED = 3, FINISHED = 4;

    public int cityID;
    public String cityName;
    /** Bytes downloaded so far. */
    public int size;
    /** Bytes of the whole package. */
    public int serversize;
    /** Percent done, 0-100. */
    public int ratio;
    public int status;
}
