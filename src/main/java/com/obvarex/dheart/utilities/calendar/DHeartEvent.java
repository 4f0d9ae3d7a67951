/*
 * Holds one calendar event's provider id, calendar id, title, start time in milliseconds and
 * recurrence rule; both predicates test the rule by substring and treat a null rule as neither.
 */
package com.obvarex.dheart.utilities.calendar;

public class DHeartEvent {
    public long idEvent;
    protected long calIdEvent;
    public String titleEvent;
    public long startEvent;
    public String rruleEvent;

    public boolean isWeekly() { return rruleEvent != null && rruleEvent.contains("WEEKLY"); }

    public boolean isDaily() {
        return rruleEvent != null && rruleEvent.contains("DAILY");
    }

    @Override
    public String toString() {
        return "DHeartEvent{ idEvent=" + idEvent + ", titleEvent=" + titleEvent + ", startEvent=" + startEvent + "}";
    }
}
