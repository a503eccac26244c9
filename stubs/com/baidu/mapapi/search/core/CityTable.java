// Stand-in for the Baidu map SDK: not an SDK class; the few cities the stand-in searches know,
// with their centres, used to name places and to place searched text deterministically.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class CityTable {
    private static final Object[][] CITIES = {{"北京市", "北京市", 39.9042, 116.4074}, {"上海市", "上海市", 31.2304, 121.4737},
            {"广东省", "广州市", 23.1291, 113.2644}, {"广东省", "深圳市", 22.5431, 114.0579},
            {"浙江省", "杭州市", 30.2741, 120.1551}, {"四川省", "成都市", 30.5728, 104.0668}};

    private static LatLng centre(Object[] c) {
        return new LatLng((Double) c[2], (Double) c[3]);
    }

    /** {province, city} of the nearest known city within 100 km of the point, else null. */
    public static String[] near(LatLng p) {
        Object[] nearest = null;
        double least = 100000;
        for (Object[] c : CITIES) {
            double d = DistanceUtil.getDistance(centre(c), p);
            if (d < least) {
                nearest = c;
                least = d;
            }
        }
        return nearest == null ? null : new String[]{(String) nearest[0], (String) nearest[1]};
    }

    /** Name of the known city named in the city or the text, else null. */
    public static String cityOf(String city, String text) {
        for (Object[] c : CITIES) {
            if ((city + " " + text).contains(((String) c[1]).replace("市", ""))) {
                return (String) c[1];
            }
        }
        return null;
    }

    /** A point within about 5 km of the city's centre, fixed by the text; null for an unknown city. */
    public static LatLng locate(String city, String text) {
        String name = cityOf(city, text);
        for (Object[] c : CITIES) {
            if (c[1].equals(name)) {
                int h = text.hashCode();
                return new LatLng((Double) c[2] + ((h & 0xFFFF) / 65535.0 - 0.5) * 0.1,
                        (Double) c[3] + ((h >>> 16) / 65535.0 - 0.5) * 0.1);
            }
        }
        return null;
    }
}
