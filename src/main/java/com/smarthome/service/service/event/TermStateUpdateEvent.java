/*
 * Only forwards the term list to TermListUpdateEvent; its type alone sets it apart.
 */
package com.smarthome.service.service.event;

import com.smarthome.service.service.TermInfo;

import java.util.List;

public class TermStateUpdateEvent extends TermListUpdateEvent {
    public TermStateUpdateEvent(List<TermInfo> termList) {
        super(termList);
    }
}
