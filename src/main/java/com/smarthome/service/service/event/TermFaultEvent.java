/*
 * Pairs a TermFault with a happen flag, both given to the constructor and replaceable through
 * setters.
 */
package com.smarthome.service.service.event;

import com.smarthome.service.service.ServiceEvent;
import com.smarthome.service.service.TermFault;

public class TermFaultEvent extends ServiceEvent {
    private TermFault termFault;
    /**
     * Primitive flag, false by default but always assigned by the constructor.
     */
    private boolean happen;

    /**
     * Assigns through the setters, storing the fault as given, null included.
     */
    public TermFaultEvent(TermFault termFault, boolean happen) {
        setTermFault(termFault);
        setHappen(happen);
    }

    public void setTermFault(TermFault termFault) {
        this.termFault = termFault;
    }

    public TermFault getTermFault() {
        return termFault;
    }

    public void setHappen(boolean happen) {
        this.happen = happen;
    }

    public boolean isHappen() {
        return happen;
    }
}
