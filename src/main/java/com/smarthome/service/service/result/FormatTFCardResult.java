/*
 * Names the four result codes, 0 to 3, of formatting a TF card and passes any other code to the
 * base description.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServiceResult;

public class FormatTFCardResult extends ServiceResult {

    public final static byte OK = 0;
    public final static byte TF_CARD_NOT_EXIST = OK + 0x01;
    public final static byte WAIT_NOTIFY_TIMEOUT = OK + 0x02;
    public final static byte FAIL = OK + 0x03;

    @Override
    public String getResultDescription() {

        // For example, a result of 2 reads "wait notify timeout", while 4 goes to the default
        // branch.
        switch (getResult()) {
            case OK:
                return "ok";
            case TF_CARD_NOT_EXIST:
                return "TF card not exist";
            case WAIT_NOTIFY_TIMEOUT:
                return "wait notify timeout";
            case FAIL:
                return "fail";
            default:
                return super.getResultDescription();
        }
    }
}
