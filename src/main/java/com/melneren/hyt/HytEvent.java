/*
 * Plain mutable holder with no checks: every field keeps its default, 0 or null, until its setter
 * is called. The Date objects are stored and returned as the same references, so a caller that
 * changes one changes the event's date too.
 */
package com.melneren.hyt;

import java.util.Date;

/**
 * An event of the events feed: id, name, place and its first and last day.
 */
public class HytEvent {
    private int eventId;
    private String eventName;
    private String eventPlace;
    private Date dateStart;
    private Date dateEnd;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventPlace() {
        return eventPlace;
    }

    public void setEventPlace(String eventPlace) {
        this.eventPlace = eventPlace;
    }

    public Date getDateStart() {
        return dateStart;
    }

    public void setDateStart(Date dateStart) {
        this.dateStart = dateStart;
    }

    public Date getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(Date dateEnd) {
        this.dateEnd = dateEnd;
    }
}
