/*
 * Holds one branch's centre as double degrees, a whole-number radius and the branch code, in a
 * Serializable bean that PersonModel keeps a list of.
 */
package in.belralia.dailygeofencebasedattendance.model;

import java.io.Serializable;

/**
 * A mapped branch's centre, radius and code, as the attendance screen measures against it.
 */
public class LatLong implements Serializable {

    private double lat;
    private double lng;
    /**
     * An int, so a radius such as 100.5 cannot be held. All fields start at 0 or null.
     */
    private int radius;
    private String branchCode;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }
}
