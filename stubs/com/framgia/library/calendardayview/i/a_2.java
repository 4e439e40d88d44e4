/*
 * Stand-in for Calendar-Day-View's event (data.IEvent), under the short name the app imports.
 * It has the members the app's code calls on an event; CalendarDayView places an event by its
 * start and end read with the library's utility (k.a_2).
 */
package com.framgia.library.calendardayview.i;

public interface a_2 {

    String getFireBaseId();

    String getStartDateTime();

    String getEndDateTime();

    String getDescription();
}
