/*
 * Request with one byte that turns audio recording on or off.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 * 设置是否录制音频
 */
public class SetRecordAudioReq extends P2PRequestMessage {

    public static final byte AUDIO_SILENT = 0;//不录音
    public static final byte AUDIO_RECORD = 1;//录音 
   
    /**
     * Defaults to 0, so an unset request means AUDIO_SILENT.
     */
    @DefinitionOrder(order = 1)
    private byte recordFlag;

    public void setRecordFlag(byte recordFlag) {
        this.recordFlag = recordFlag;
    }

    public byte getRecordFlag() {
        return recordFlag;
    }
}
