/*
 * On top of the base server-message result, carries a terminal version as two ints, primary and
 * secondary. Each is 0 until its setter runs, and nothing here combines or compares them.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;

public class GetTermVersionResult extends ServerMessageResult {

    private int termPrimaryVersion;
    private int termSecondaryVersion;

    public int getTermPrimaryVersion() {
        return termPrimaryVersion;
    }

    public void setTermPrimaryVersion(int termPrimaryVersion) {
        this.termPrimaryVersion = termPrimaryVersion;
    }

    public int getTermSecondaryVersion() {
        return termSecondaryVersion;
    }

    public void setTermSecondaryVersion(int termSecondaryVersion) {
        this.termSecondaryVersion = termSecondaryVersion;
    }
}
