/*
 * Stand-in for a date utility of the Calendar-Day-View copy the app was built with (it has no
 * counterpart in the published library). parseDateTime reads an event's start or end,
 * "dd-MM-yyyy H:mm", and timeOfDay gives its time of day as "H:mm".
 */
package com.framgia.library.calendardayview.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    private TimeUtils() {
    }

    /** The date and time, or null when the text is not one. */
    public static Date parseDateTime(String dateTime) {
        try {
            return dateTime == null ? null : new SimpleDateFormat("dd-MM-yyyy H:mm", Locale.US).parse(dateTime);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The time of day, or "" when the text is not a date and time. */
    public static String timeOfDay(String dateTime) {
        Date date = parseDateTime(dateTime);
        return date == null ? "" : new SimpleDateFormat("H:mm", Locale.US).format(date);
    }
}
