package com.obvarex.dheart.utilities.calendar;

// This class describe every information about the D-Heart Calendar
public class DHeartCalendar {
     /**
      * Filled only by CalendarUtils lookups. The fields are package-visible, and idCalendar is the
      * provider row id.
      */
     protected long idCalendar;
     protected String nameCalendar;
     protected String ownerCalendar;
}
