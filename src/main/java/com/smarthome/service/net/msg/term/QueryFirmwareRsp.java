/*
 * Reply to the firmware query with two int version numbers: the terminal version first (order 1),
 * then the MCU version (order 2).
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 * 查询终端固件版本返回
 */
public class QueryFirmwareRsp extends P2PResponseMessage {

    @DefinitionOrder(order = 1)
    private int  termVersion;
    
    @DefinitionOrder(order = 2)
    private int  mcuVersion;

    /**
     * Both versions stay at 0 when they are never set.
     */
    public int getTermVersion() {
        return termVersion;
    }

    public void setTermVersion(int termVersion) {
        this.termVersion = termVersion;
    }

    public int getMcuVersion() {
        return mcuVersion;
    }

    public void setMcuVersion(int mcuVersion) {
        this.mcuVersion = mcuVersion;
    }
    
}
