/*
 * Merges a freshly fetched page into the list an adapter shows: the start page replaces the
 * contents and later pages append. It returns true only when the fetched list has rows; null or
 * empty input leaves the list untouched.
 */
package com.garlefen.smarthome.ui.device.majestonedoorlock;

import java.util.List;

public class RefreshAndLoadMoreUtil {
    /**
     * Created eagerly; getInstance always returns this one instance.
     */
    private static RefreshAndLoadMoreUtil refreshAndLoadMoreUtil = new RefreshAndLoadMoreUtil();
    
    public static RefreshAndLoadMoreUtil getInstance() {
        return refreshAndLoadMoreUtil;
    }
    
    
    /**
     * 功能：获取数据列表填充状态
     * @return
     */
    public boolean getDataStatus(List datalist,List tempDatalist,byte page,byte startPage) {
        boolean hasMoreData = false;
        if(tempDatalist == null) {
            hasMoreData = false;
        }else {
            if(tempDatalist.size() == 0) {
                hasMoreData = false;
            }else {
                // Equal page numbers mean a refresh, so old rows are cleared before the new ones
                // are added.
                if(startPage == page) {
                    if(datalist != null) {
                        datalist.clear();
                    }
                    datalist.addAll(tempDatalist);
                    hasMoreData = true;
                }else {
                    datalist.addAll(tempDatalist);
                    hasMoreData = true;
                }
            }
        }
        return hasMoreData;
    }
    
}
