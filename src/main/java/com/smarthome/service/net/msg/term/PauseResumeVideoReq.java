/*
 * Playback request with one byte that chooses pause or resume.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 * 暂停与继续视频
 */
public class PauseResumeVideoReq extends P2PRequestMessage {

   /**
    * 标识该包的暂停操作还是继续播放操作
    */
    public static final byte PAUSE = 0;
    public static final byte CONTINUE = 1;
   
    /**
     * Defaults to 0, so an unset request means PAUSE; setOper accepts any byte.
     */
    @DefinitionOrder(order = 1)
    private byte oper;

    public void setOper(byte oper) {
        this.oper = oper;
    }

    public byte getOper() {
        return oper;
    }
}
