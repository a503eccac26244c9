/*
 * A ServiceEvent that carries which of three track-report event kinds occurred, plus an integer
 * position. Both are plain fields that callers set and read.
 */
package com.smarthome.service.service.trackreport;

import com.smarthome.service.service.ServiceEvent;

public class TrackReportEvent extends ServiceEvent
{
    private TrackReportEventType eventType;
    
    /**
     * Defaults to 0 when never set; nothing in this class ties it to a particular event type.
     */
    private int position;
    
    public enum TrackReportEventType
    {
        HAS_NEW_DATA, PARSER_FINISH, CHANGE_TERM
    }
    
    public void setEventType(TrackReportEventType eventType)
    {
        this.eventType = eventType;
    }
    
    public TrackReportEventType getEventType()
    {
        return eventType;
    }
    
    public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	
}
