/*
 * A plain bean for one attendance row: who punched, when and where each punch was made, who
 * recorded it, and the day's result. Its implicit no-argument constructor and public getter/setter
 * pairs let it be rebuilt from stored values and written back by property name. Being
 * Serializable, a row can travel in an Android Bundle. Every field starts null, zero or 0.0 until
 * its setter runs.
 */
package in.belralia.dailygeofencebasedattendance.model;

import java.io.Serializable;

/**
 * One day of an employee's attendance, stored under attendance/{companyCode}/{personKey}/{month}.
 * presentDay is 1, 0.5 or 0 once punched out, -1 while the punch out is pending. type, date and day
 * are set on the rows of a month's history.
 */
public class AttendanceModel implements Serializable {

    /**
     * The employee's name, mobile number and key are held on the row itself; personFirebaseKey
     * ties the row to its employee's record.
     */
    private String personName;
    private String personMobileNo;
    private String personFirebaseKey;
    /**
     * The punch day is kept twice: as text and as milliseconds since the epoch. The long compares
     * and sorts numerically, so an earlier day always gives a smaller value.
     */
    private String punchDate;
    private long punchDateInMillis;
    /**
     * Punch times are text kept apart from punchDate, so a time alone does not say which day it
     * belongs to.
     */
    private String punchInTime;
    private String punchOutTime;
    /**
     * A double so half days fit: rows of 1, 0.5 and 1 sum to 2.5 days. A pending row holds -1, so
     * any sum over rows must leave pending rows out, or each one takes a day off the total.
     */
    private double presentDay;
    /**
     * In and out locations are kept apart, each a branch code with its own raw coordinates, so the
     * two punches can name different branches.
     */
    private String punchInLocationCode;
    private String punchOutLocationCode;
    private double punchInLatitude;
    private double punchInLongitude;
    private double punchOutLatitude;
    private double punchOutLongitude;
    /**
     * One plain string for each punch.
     */
    private String punchInBy;
    private String punchOutBy;
    /**
     * A String, so it holds already formatted text rather than a number. Overtime is the numeric
     * one, for example 90.0 for an hour and a half.
     */
    private String totalWorkingHours;
    private double overTimeInMinutes;
    private String firebaseKey;
    private String type;
    private String date;
    private int day;

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPersonMobileNo() {
        return personMobileNo;
    }

    public void setPersonMobileNo(String personMobileNo) {
        this.personMobileNo = personMobileNo;
    }

    public String getPersonFirebaseKey() {
        return personFirebaseKey;
    }

    public void setPersonFirebaseKey(String personFirebaseKey) {
        this.personFirebaseKey = personFirebaseKey;
    }

    public String getPunchDate() {
        return punchDate;
    }

    public void setPunchDate(String punchDate) {
        this.punchDate = punchDate;
    }

    public long getPunchDateInMillis() {
        return punchDateInMillis;
    }

    public void setPunchDateInMillis(long punchDateInMillis) {
        this.punchDateInMillis = punchDateInMillis;
    }

    public String getPunchInTime() {
        return punchInTime;
    }

    public void setPunchInTime(String punchInTime) {
        this.punchInTime = punchInTime;
    }

    public String getPunchOutTime() {
        return punchOutTime;
    }

    public void setPunchOutTime(String punchOutTime) {
        this.punchOutTime = punchOutTime;
    }

    /**
     * Returns the stored value unchanged, -1 included, so callers decide how a pending row is
     * shown.
     */
    public double getPresentDay() {
        return presentDay;
    }

    public void setPresentDay(double presentDay) {
        this.presentDay = presentDay;
    }

    public String getPunchInLocationCode() {
        return punchInLocationCode;
    }

    public void setPunchInLocationCode(String punchInLocationCode) {
        this.punchInLocationCode = punchInLocationCode;
    }

    public String getPunchOutLocationCode() {
        return punchOutLocationCode;
    }

    public void setPunchOutLocationCode(String punchOutLocationCode) {
        this.punchOutLocationCode = punchOutLocationCode;
    }

    public double getPunchInLatitude() {
        return punchInLatitude;
    }

    public void setPunchInLatitude(double punchInLatitude) {
        this.punchInLatitude = punchInLatitude;
    }

    public double getPunchInLongitude() {
        return punchInLongitude;
    }

    public void setPunchInLongitude(double punchInLongitude) {
        this.punchInLongitude = punchInLongitude;
    }

    public double getPunchOutLatitude() {
        return punchOutLatitude;
    }

    public void setPunchOutLatitude(double punchOutLatitude) {
        this.punchOutLatitude = punchOutLatitude;
    }

    public double getPunchOutLongitude() {
        return punchOutLongitude;
    }

    public void setPunchOutLongitude(double punchOutLongitude) {
        this.punchOutLongitude = punchOutLongitude;
    }

    public String getPunchInBy() {
        return punchInBy;
    }

    public void setPunchInBy(String punchInBy) {
        this.punchInBy = punchInBy;
    }

    public String getPunchOutBy() {
        return punchOutBy;
    }

    public void setPunchOutBy(String punchOutBy) {
        this.punchOutBy = punchOutBy;
    }

    public String getTotalWorkingHours() {
        return totalWorkingHours;
    }

    public void setTotalWorkingHours(String totalWorkingHours) {
        this.totalWorkingHours = totalWorkingHours;
    }

    public double getOverTimeInMinutes() {
        return overTimeInMinutes;
    }

    public void setOverTimeInMinutes(double overTimeInMinutes) {
        this.overTimeInMinutes = overTimeInMinutes;
    }

    public String getFirebaseKey() {
        return firebaseKey;
    }

    public void setFirebaseKey(String firebaseKey) {
        this.firebaseKey = firebaseKey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns 0 until setDay is called, since an int field defaults to zero.
     */
    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
