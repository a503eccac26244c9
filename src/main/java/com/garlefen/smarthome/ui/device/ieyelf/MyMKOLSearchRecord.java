/*
 * Pairs a map library offline city record with the download state the app tracks for it;
 * OfflineMapAdapter reads that state to choose a row's label and click action.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;

public class MyMKOLSearchRecord {
    
    /**
     * A new instance has a null state until setMkDownloadType is called.
     */
    public enum MKDownloadType
    {
        UNDEFINED,//未定义
        WAITING,//等待中
        DOWNLOADING,//下载中
        SUSPENDED,//暂停
        FINISHED //已经下载完成
    }
    
    private MKOLSearchRecord mkolSearchRecord;
    private MKDownloadType mkDownloadType;
    
    public MKDownloadType getMkDownloadType(){
        return this.mkDownloadType;
    }
    public void setMkDownloadType(MKDownloadType mkDownloadType){
        this.mkDownloadType = mkDownloadType;
    }
    
    public MKOLSearchRecord getMkolSearchRecord() {
        return mkolSearchRecord;
    }
    
    public void setMkolSearchRecord(MKOLSearchRecord mkolSearchRecord) {
        this.mkolSearchRecord = mkolSearchRecord;
    }


}
