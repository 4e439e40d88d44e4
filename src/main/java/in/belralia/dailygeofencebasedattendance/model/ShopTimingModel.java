/*
 * Holds one weekday's timing of a branch as plain strings. AppUtils reads a list of these from the
 * cached branch JSON through Gson. It compares a day's worked minutes with hoursForFullDay and,
 * only when halfDayAllow is set, with hoursForHalfDay, parsing both as "HH:mm". Unreadable values
 * count as hours that can never be reached.
 */
package in.belralia.dailygeofencebasedattendance.model;

import java.io.Serializable;

/**
 * One weekday's shop timing of a branch: day (MONDAY..SUNDAY), from and to (empty when closed),
 * the hours of a full day and, where half days are allowed, of a half day ("HH:mm").
 */
public class ShopTimingModel implements Serializable {

    private String day;
    private String fromTime;
    private String toTime;
    private String hoursForFullDay;
    /**
     * False unless set, so a timing is full-day only by default.
     */
    private boolean halfDayAllow;
    /**
     * Starts as "" so that a timing built by the no-argument constructor has an empty half-day
     * value when the JSON has none, as Gson does. AppUtils.toMinutes turns "" into Long.MAX_VALUE,
     * so no half day is then reached.
     */
    private String hoursForHalfDay = "";

    /**
     * Leaves every field at its default. Gson uses this constructor, so the "" above survives for
     * fields the JSON lacks.
     */
    public ShopTimingModel() {
    }

    public ShopTimingModel(String day, String fromTime, String toTime, String hoursForFullDay, boolean halfDayAllow,
                           String hoursForHalfDay) {
        this.day = day;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.hoursForFullDay = hoursForFullDay;
        this.halfDayAllow = halfDayAllow;
        this.hoursForHalfDay = hoursForHalfDay;
    }
    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public String getHoursForFullDay() {
        return hoursForFullDay;
    }

    public void setHoursForFullDay(String hoursForFullDay) {
        this.hoursForFullDay = hoursForFullDay;
    }

    public boolean isHalfDayAllow() {
        return halfDayAllow;
    }

    public void setHalfDayAllow(boolean halfDayAllow) {
        this.halfDayAllow = halfDayAllow;
    }

    public String getHoursForHalfDay() {
        return hoursForHalfDay;
    }

    public void setHoursForHalfDay(String hoursForHalfDay) {
        this.hoursForHalfDay = hoursForHalfDay;
    }
}
