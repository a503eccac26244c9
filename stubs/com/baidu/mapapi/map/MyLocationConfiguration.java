// Stand-in for the Baidu map SDK: display settings of the location layer (only the mode is used).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode { NORMAL, FOLLOWING, COMPASS }
}
