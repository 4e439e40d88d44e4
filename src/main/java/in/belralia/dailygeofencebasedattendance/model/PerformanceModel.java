/*
 * A plain bean with no logic. Each counter is an int that starts at zero and changes only through
 * its setter, and the date is text.
 */
package in.belralia.dailygeofencebasedattendance.model;

/**
 * One day of an employee's attendance counted by status: full days, half days, punch outs pending,
 * present but left early, and the minutes worked.
 */
public class PerformanceModel {

    private String date;
    private int fullDay;
    private int halfDay;
    private int outPending;
    private int presentButLeave;
    /**
     * Minutes, not hours: 8 hours 30 minutes is held as 510.
     */
    private long totalMinutes;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getFullDay() {
        return fullDay;
    }

    public void setFullDay(int fullDay) {
        this.fullDay = fullDay;
    }

    public int getHalfDay() {
        return halfDay;
    }

    public void setHalfDay(int halfDay) {
        this.halfDay = halfDay;
    }

    public int getOutPending() {
        return outPending;
    }

    public void setOutPending(int outPending) {
        this.outPending = outPending;
    }

    public int getPresentButLeave() {
        return presentButLeave;
    }

    public void setPresentButLeave(int presentButLeave) {
        this.presentButLeave = presentButLeave;
    }

    public long getTotalMinutes() {
        return totalMinutes;
    }

    public void setTotalMinutes(long totalMinutes) {
        this.totalMinutes = totalMinutes;
    }
}
