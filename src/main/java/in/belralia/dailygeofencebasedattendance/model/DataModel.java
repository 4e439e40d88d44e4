/*
 * Mutable holder for a name, an hour count, a minute count and a work-hours total kept as text;
 * each getter and setter reads or writes one field with no checks and no link between fields.
 */
package in.belralia.dailygeofencebasedattendance.model;

public class DataModel {
    private String Name;
    private long totalHours;
    private long totalMinutes;
    /**
     * Starts as the text "0", so a read before any set gets "0" rather than null; setting the hour
     * or minute counts never updates it.
     */
    private String totalWorkHours = String.valueOf(0);

    public String getName() {
        return Name;
    }

    public long getTotalHours() {
        return totalHours;
    }

    public long getTotalMinutes() {
        return totalMinutes;
    }

    public String getTotalWorkHours() {
        return totalWorkHours;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setTotalHours(long totalHours) {
        this.totalHours = totalHours;
    }

    public void setTotalMinutes(long totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    public void setTotalWorkHours(String totalWorkHours) {
        this.totalWorkHours = totalWorkHours;
    }
}
