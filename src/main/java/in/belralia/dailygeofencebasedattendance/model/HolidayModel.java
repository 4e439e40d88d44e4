/*
 * Mutable holder for one holiday: a description, its date, month and year as separate strings, a
 * combined month-year string and a stored key. Each accessor reads or writes one field with no
 * checks or parsing.
 */
package in.belralia.dailygeofencebasedattendance.model;

public class HolidayModel {

    private String description;
    private String date;
    private String month;
    private String year;
    /**
     * Kept apart from the date, month and year fields; setting those never rebuilds this value, so
     * callers must keep them in step.
     */
    private String monthYear;
    private String firebaseKey;

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getFirebaseKey() {
        return firebaseKey;
    }

    public String getMonth() {
        return month;
    }

    public String getMonthYear() {
        return monthYear;
    }

    public String getYear() {
        return year;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFirebaseKey(String firebaseKey) {
        this.firebaseKey = firebaseKey;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setMonthYear(String monthYear) {
        this.monthYear = monthYear;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
