/*
 * Seek request for playback that carries one long timestamp.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 * 拖动视频
 */
public class SeekVideoReq extends P2PRequestMessage {

    //时间戳
    @DefinitionOrder(order = 1)
    private long timeStamp;

    /**
     * Stores the value as given; negative values are not rejected.
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
