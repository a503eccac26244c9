/*
 * Contract for list items that expose a sticky header tag and whether it shows.
 */
package com.garlefen.smarthome.utils.citylist;

public interface ISuspensionInterface {
    /**
     * 获取吸顶的tag
     */
    String getSuspensionTag();

    /**
     * 是否需要显示吸顶
     */
    boolean isShowSuspension();
}
