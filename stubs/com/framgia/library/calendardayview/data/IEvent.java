/*
 * Stand-in for Calendar-Day-View's event (data.IEvent). It has the members the app's code calls
 * on an event; CalendarDayView places an event by its start and end read with TimeUtils.
 */
package com.framgia.library.calendardayview.data;

public interface IEvent {

    String getFireBaseId();

    String getStartDateTime();

    String getEndDateTime();

    String getDescription();
}
