package in.belralia.dailygeofencebasedattendance.model;

/**
 * A work area (timesheet category) of the company.
 */
public class WorkAreaModel {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
