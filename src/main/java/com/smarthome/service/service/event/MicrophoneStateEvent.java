/*
 * Holds one open flag, set by the constructor and changeable afterwards through setOpen.
 */
package com.smarthome.service.service.event;

import com.smarthome.service.service.ServiceEvent;

public class MicrophoneStateEvent extends ServiceEvent {
    private boolean open;

    /**
     * The argument becomes the open flag.
     */
    public MicrophoneStateEvent(boolean happen) {
        setOpen(happen);
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
