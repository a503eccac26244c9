/*
 * Maps each night-vision mode to the protocol byte through the static toByte.
 */
package com.smarthome.service.service.termdata;

/**
 * 夜视模式，终端协议中 0 关闭、1 开启、2 自动
 */
public enum NightVisionStatus {
    NIGHT_OFF,
    NIGHT_ON,
    NIGHT_AUTO;

    public static byte toByte(NightVisionStatus status) {
        switch (status) {
            case NIGHT_ON:
                return 1;
            case NIGHT_AUTO:
                return 2;
            // NIGHT_OFF lands here. A null status never gets this far, because switching on a null
            // enum throws NullPointerException.
            default:
                return 0;
        }
    }
}
