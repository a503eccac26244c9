/*
 * Passes the term list to TermListUpdateEvent and adds a toString over it.
 */
package com.smarthome.service.service.event;

import com.smarthome.service.service.TermInfo;

import java.util.List;

public class TermListChangeEvent extends TermListUpdateEvent {
    public TermListChangeEvent(List<TermInfo> termList) {
        super(termList);
    }

    @Override
    public String toString() {
        // String.valueOf prints null for a null list instead of throwing.
        return String.format("[TermListChangeEvent, termList=%s]", String.valueOf(this.termList));
    }

}
