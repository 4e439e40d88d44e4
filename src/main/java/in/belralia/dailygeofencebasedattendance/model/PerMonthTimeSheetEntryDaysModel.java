/*
 * Mutable record of one day in a month's timesheet: its day number, date text, stored id, whether
 * the timesheet was filled, the day's total filled hours as text and a list of history entries.
 * Each accessor reads or writes one field with no checks, so the flag, the total and the list stay
 * unlinked and callers must keep them in step.
 */
package in.belralia.dailygeofencebasedattendance.model;

import java.util.ArrayList;

public class PerMonthTimeSheetEntryDaysModel {

    private int Day;
    private String Date;
    private String FireBaseId;
    /**
     * Starts false, so a day counts as unfilled until the setter marks it.
     */
    private boolean IsTimeSheetFilled = false;
    /**
     * Starts as the text "0" rather than null, so a day with no entries still reports a total.
     */
    private String TotalDailyFilledHours = String.valueOf(0);
    /**
     * Null until set; the getter returns this same list rather than a copy.
     */
    private ArrayList<TimeSheetEntryHistoryModel> timeSheetEntryHistoryList;

    public String getDate() {
        return Date;
    }

    public int getDay() {
        return Day;
    }

    public String getFireBaseId() {
        return FireBaseId;
    }

    public ArrayList<TimeSheetEntryHistoryModel> getTimeSheetEntryHistoryList() {
        return timeSheetEntryHistoryList;
    }

    public String getTotalDailyFilledHours() {
        return TotalDailyFilledHours;
    }

    public boolean isTimeSheetFilled() {
        return IsTimeSheetFilled;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setDay(int day) {
        Day = day;
    }

    public void setFireBaseId(String fireBaseId) {
        FireBaseId = fireBaseId;
    }

    public void setTimeSheetEntryHistoryList
            (ArrayList<TimeSheetEntryHistoryModel> timeSheetEntryHistoryList) {
        this.timeSheetEntryHistoryList = timeSheetEntryHistoryList;
    }

    public void setTimeSheetFilled(boolean timeSheetFilled) {
        IsTimeSheetFilled = timeSheetFilled;
    }

    public void setTotalDailyFilledHours(String totalDailyFilledHours) {
        TotalDailyFilledHours = totalDailyFilledHours;
    }
}
